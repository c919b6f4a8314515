/*
 * Serves gateway operations for a site by combining the gateway repository records with the live
 * RealTimeDeviceCache entry for the same MAC. applyGatewayConfig merges a partial config into the
 * stored record, saves it and pushes device settings when anything changed. changeInternetState
 * and changeIpv6State check access under the per-MAC lock from DeviceLockManager, register a
 * ConnectListener in the cached gateway's per-port map and send a connect command. After releasing
 * the lock they wait for the device's outcome and return that port's stats with traffic and IPv6
 * data filled in. The remaining methods derive read-only summaries: WAN utilization and capacity,
 * online state and gateway counts.
 */
package com.jaltatia.omada.service.device.osg.impl;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgDetailVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgPortStatVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgWanPortIpv6ConfigVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.constant.osg.InternetStateEnum;
import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.osg.WanConnectConfig;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.device.bo.osg.ConnectListener;
import com.jaltatia.omada.device.monitor.cache.device.bo.osg.OsgConnectInfo;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortIpv6EntryDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgPrivateSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgPortInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgSnmpDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;
import com.jaltatia.omada.service.device.osg.OsgService;
import com.jaltatia.omada.service.device.osg.bo.GatewayStatDTO;
import com.jaltatia.omada.service.site.speedtest.SpeedTestCache;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestBO;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestResultInfo;
import com.jaltatia.omada.service.statistic.StatisticService;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgPortTraffic;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class OsgServiceImpl extends LockWrapperService implements OsgService {

    private static final Logger logger = LoggerFactory.getLogger(OsgServiceImpl.class);

    /**
     * Upper bound, 110 * 1000 = 110000 ms, on how long buildPortStatResponse waits for a connect
     * or disconnect outcome.
     */
    private static final int connectTimeoutMs = 110 * 1000;

    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private SpeedTestDataRepository speedTestDataRepository;

    /**
     * These five collaborators are not field-injected; they are set through the setters at the end
     * of the class.
     */
    private OsgRepoService osgRepoService;
    private OsgPrivateSettingEncoder osgPrivateSettingEncoder;
    private ClientMtrService clientMtrService;
    private OsgSetMsgService osgSetMsgService;
    private StatisticService statisticService;

    @Override
    public OperationResponse applyGatewayConfig(String siteId, String mac, GatewayDO config) {
        // The body runs through the inherited deviceWriteLocked helper keyed by this MAC, and the
        // caller blocks on get() for the response it builds.
        return deviceWriteLocked(mac, ()->{
            GatewayDO gatewayDO = gatewayRepository.findByMacAndType(mac, DeviceTypeEnum.GATEWAY.getType());

            if (gatewayDO == null) {
                logger.warn("Switch {} does not exist", mac);
                // On a missing gateway or a site mismatch the MAC's entry is removed from
                // DeviceLockManager before returning, and no record is changed on these paths.
                DeviceLockManager.removeLock(mac);
                return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
            }

            if (!DeviceParseUtil.matchSite(siteId, gatewayDO.getSite())) {
                logger.warn("Gateway {} cannot be accessed by Site {}.", mac, siteId);
                DeviceLockManager.removeLock(mac);
                return OperationResponse.INVALID_PERMISSION;
            }

            // Each copy call is the left operand of ||, so it always runs even after an earlier
            // copy reported a change; swapping the operands would short-circuit and skip the later
            // copies. For example, when copyName returns true, copyLedSetting still executes and
            // updates the LED value.
            boolean saveDb = copyName(config, gatewayDO);
            saveDb = copyLedSetting(config, gatewayDO) || saveDb;
            saveDb = copySnmp(config, gatewayDO) || saveDb;
            saveDb = copyIptvSetting(config, gatewayDO) || saveDb;
            saveDb = copyHwOffloadEnable(config, gatewayDO) || saveDb;
            saveDb = copyLldpEnable(config, gatewayDO) || saveDb;
            saveDb = copyEchoServer(config, gatewayDO) || saveDb;

            // 只要有变化，就更新到数据库。
            if(saveDb){
                // The saved instance replaces the local one, so the client-status update and the
                // response use what the repository returned.
                gatewayDO = (GatewayDO) gatewayRepository.save(gatewayDO);
                clientMtrService.updateClientStatus(siteId, mac, DeviceTypeEnum.GATEWAY,
                    gatewayDO.getName());

                // 只要有部分配置需要下给设备时，就需要下发 OSG 的详细配置
                MultiSettingContainer set = osgPrivateSettingEncoder.encodeSettings(config, siteId);
                // encodeSettings receives the caller's config, not the merged record, so the
                // unchanged name and LED values that the copy helpers set to null are what the
                // encoder sees. A null container means nothing is sent.
                if (set != null) {
                    this.osgSetMsgService.sendOsgSettingToDevice(set, mac, true, null, false);
                }
            }

            // Returned on every path that passed the checks, including when nothing changed and no
            // save happened; it is built from the stored record.
            return new OperationResponse(ErrorCode.OK,
                OsgDetailVO.trans(gatewayDO));
        }).get();
    }


    /**
     * Applies a non-empty name that differs from the stored one to both the record and the cached
     * live gateway, if one is cached. An empty or unchanged name is set to null in config, which
     * matters because config is later handed to the encoder. For example, stored "GW-A" with
     * requested "GW-A" returns false and leaves config's name null.
     */
    private boolean copyName(GatewayDO config, GatewayDO gatewayDO) {
        String name = config.getName();
        if (!StringUtil.isEmpty(name)
              && !Objects.equals(gatewayDO.getName(), name)){
            gatewayDO.setName(name);
            RealTimeGateway realTimeGateway = (RealTimeGateway) RealTimeDeviceCache
                .getDevice(gatewayDO.getMac());
            if (realTimeGateway != null) {
                realTimeGateway.setName(name);
            }
            return true;
        } else {
            config.setName(null);
            return false;
        }
    }

    /**
     * A null LED value means no change is requested, and config is left as it is. An equal value
     * is set to null in config and reports no change. Only a different value updates the record
     * and returns true.
     */
    private boolean copyLedSetting(GatewayDO config, GatewayDO dbGw) {
        Integer ledSetting = config.getLedSetting();
        if (ledSetting != null) {
            if (!Objects.equals(ledSetting, dbGw.getLedSetting())) {
                dbGw.setLedSetting(ledSetting);
                return true;
            } else {
                config.setLedSetting(null);
                return false;
            }
        }

        return false;
    }

    /**
     * A missing SNMP block on the record is replaced with an empty one before comparing, so the
     * record gains an SNMP object even when this returns false. Location and contact are compared
     * together; if either differs, both are overwritten from the request, even when the request's
     * value is null.
     */
    private boolean copySnmp(GatewayDO config, GatewayDO dbGw) {
        OsgSnmpDO bizSnmp = config.getSnmp();
        OsgSnmpDO snmp = dbGw.getSnmp();
        if (snmp == null) {
            // 避免空指针异常。
            snmp = new OsgSnmpDO("", "");
            dbGw.setSnmp(snmp);
        }

        if (bizSnmp != null) {
            if (!Objects.equals(bizSnmp.getLocation(), snmp.getLocation()) ||
                !Objects.equals(bizSnmp.getContact(), snmp.getContact())) {
                snmp.setLocation(bizSnmp.getLocation());
                snmp.setContact(bizSnmp.getContact());
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike the name, LED and SNMP helpers, this one does not compare with the stored value: any
     * non-null setting is copied and counts as a change, so it always leads to a save.
     */
    private boolean copyIptvSetting(GatewayDO config, GatewayDO dbGw) {
        boolean doSave = false;

        if (config.getIptvSetting() != null) {
            dbGw.setIptvSetting(config.getIptvSetting());
            doSave = true;
        }

        return doSave;
    }

    /**
     * HW_offload开关变更
     * @param config 前端给过来的配置
     * @param dbGw 当前的配置
     */
    private boolean copyHwOffloadEnable(GatewayDO config, GatewayDO dbGw) {
        boolean doSave = false;
        // Same rule as the IPTV copy: a non-null flag is copied and reported as a change without
        // comparing it to the stored flag.
        if (config.getHwOffloadEnable() != null) {
            dbGw.setHwOffloadEnable(config.getHwOffloadEnable());
            doSave = true;
        }
        return doSave;
    }

    /**
     * LLDP开关变更
     * @param config 前端给过来的配置
     * @param dbGw 当前的配置
     */
    private boolean copyLldpEnable(GatewayDO config, GatewayDO dbGw) {
        boolean doSave = false;
        // Any non-null LLDP flag counts as a change, whether or not it equals the stored one.
        if (config.getLldpEnable() != null) {
            dbGw.setLldpEnable(config.getLldpEnable());
            doSave = true;
        }
        return doSave;
    }

    private boolean copyEchoServer(GatewayDO config, GatewayDO dbGw) {
        boolean doSave = false;
        // A non-null echo server value is copied without comparison and reports a change.
        if (config.getEchoServer() != null) {
            dbGw.setEchoServer(config.getEchoServer());
            doSave = true;
        }
        return doSave;
    }


    @Override
    public OperationResponse changeInternetState(String siteId, String gatewayMac, Integer port, int connectType) {

        // Any connectType other than 1 is treated as a disconnect request; the value itself is
        // still passed on to the device command unchanged.
        InternetStateEnum state = connectType == 1 ? InternetStateEnum.CONNECTING : InternetStateEnum.DISCONNECTING;

        final ConnectListener connectListener = new ConnectListener(state);

        // The per-MAC lock covers only the checks and the send, and finally releases it on every
        // path, including the early error returns. The wait of up to 110 seconds in
        // buildPortStatResponse happens after unlocking, so other users of this lock can proceed
        // during it.
        Lock lock = DeviceLockManager.getLock(gatewayMac);
        lock.lock();
        try {
            // Read before the access check; a null here is not an error yet and is reported by
            // checkConnectAllowed as not connected, after the site check has passed.
            RealTimeGateway gateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayMac);

            OperationResponse resp = checkSiteAccess(siteId, gatewayMac);
            if(!resp.success()){
                return resp;
            }
            resp = checkConnectAllowed(gateway,port,false);
            if(!resp.success()){
                return resp;
            }
            sendConnectSetting(connectListener, connectType, gateway, port, gatewayMac,false);
        }finally {
            lock.unlock();
        }
        // Reached only when the command was sent; every early return above skips the wait.
        return buildPortStatResponse(connectListener,gatewayMac,port);
    }

    @Override
    public OperationResponse changeIpv6State(String siteId, String gatewayMac, Integer port, int connectType){

        // Same mapping as for IPv4, but sendConnectSetting later translates the type into the IPv6
        // command codes.
        InternetStateEnum state = connectType == 1 ? InternetStateEnum.CONNECTING : InternetStateEnum.DISCONNECTING;

        final ConnectListener disconnectListener = new ConnectListener(state);

        Lock lock = DeviceLockManager.getLock(gatewayMac);
        lock.lock();
        try {
            RealTimeGateway gateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayMac);

            OperationResponse resp = checkSiteAccess(siteId, gatewayMac);
            if(!resp.success()){
                return resp;
            }
            resp = checkConnectAllowed(gateway,port,true);
            if(!resp.success()){
                return resp;
            }
            sendConnectSetting(disconnectListener, connectType, gateway, port, gatewayMac,true);
        }finally {
            lock.unlock();
        }
        return buildPortStatResponse(disconnectListener,gatewayMac,port);
    }


    /**
     * Reads the stored record rather than the cache, so permission is decided even when the
     * gateway is offline. An unknown MAC gives GATEWAY_DOES_NOT_EXIST and a wrong site gives
     * INVALID_PERMISSION.
     */
    private OperationResponse checkSiteAccess(String siteId, String gatewayMac) {
        GatewayDO gatewayDO = gatewayRepository.findByMacAndType(gatewayMac, DeviceTypeEnum.GATEWAY.getType());
        if (gatewayDO == null) {
            logger.warn("Gateway {} does not exist", gatewayMac);
            return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
        }
        if (!DeviceParseUtil.matchSite(siteId, gatewayDO.getSite())) {
            logger.warn("Gateway {} cannot be accessed by Site {}.", gatewayMac, siteId);
            return OperationResponse.INVALID_PERMISSION;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Checks in order that the gateway is in the live cache, that it is connected and idle, and
     * that no attempt for this port is flagged as doing in the IPv4 or IPv6 map chosen by isIpv6.
     * A missing map, or a port with no entry, counts as allowed.
     */
    private OperationResponse checkConnectAllowed(RealTimeGateway gateway,Integer port,boolean isIpv6) {
        if(gateway == null) {
            return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
        }

        if (!gateway.isConnectedAndIdle()) {
            return new OperationResponse(ErrorCode.CHANGE_INTERNET_STATE_DOING);
        }

        OsgConnectInfo connectInfo = null;
        if(isIpv6){
            if(gateway.getConnectIpv6Map() != null){
                connectInfo = gateway.getConnectIpv6Map().get(port);
            }
        }else {
            if(gateway.getConnectInfoMap() != null){
                connectInfo = gateway.getConnectInfoMap().get(port);
            }
        }
        if(connectInfo != null && connectInfo.isDoing()){
            return new OperationResponse(ErrorCode.WANNETWORK_CONNECTING);
        }

        return OperationResponse.SUCCESS;
    }

    private void sendConnectSetting(ConnectListener connectListener,
                                    int connectType, RealTimeGateway gateway,
                                    Integer port, String gatewayMac,
                                    boolean isIpv6) {

        // IPv6 requests use a separate per-port map and rewrite the type: 1 becomes 2 and any
        // other value becomes 3, so an IPv6 disconnect with type 0 is sent as 3. IPv4 requests
        // send the type as given.
        if(isIpv6){
            putConnectIpv6Info(gateway, port, connectListener);
            connectType = connectType == 1 ? 2 : 3;
        }else {
            putConnectInfo(gateway, port, connectListener);
        }
        // By this point the port's map entry already holds the new listener and start time.
        WanConnectConfig wanConnectConfig = OsgPrivateSettingEncoder.encodeWanConnectConfig(port, connectType);
        this.osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_CONNECT,
            wanConnectConfig, gatewayMac, null);
    }

    private OperationResponse buildPortStatResponse(ConnectListener connectListener,String gatewayMac,Integer port){
        // Blocks for up to connectTimeoutMs on the listener. Only a final CONNECTED or
        // DISCONNECTED counts as success, so any other state it returns, such as one still in
        // progress, becomes WANNETWORK_CONNECT_FAILED. A completed disconnect therefore also
        // yields OK.
        InternetStateEnum internetStateEnum = connectListener.awaitState(connectTimeoutMs);
        if (!(InternetStateEnum.DISCONNECTED.equals(internetStateEnum) || InternetStateEnum.CONNECTED.equals(internetStateEnum) )) {
            return new OperationResponse(ErrorCode.WANNETWORK_CONNECT_FAILED);
        }
        // The cache is read again after the wait because the gateway entry and its port list may
        // have changed or disappeared during it.
        RealTimeGateway realTimeGateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayMac);
        if(realTimeGateway == null || realTimeGateway.getPortStatList() == null){
            return new OperationResponse(ErrorCode.WANNETWORK_CONNECT_FAILED);
        }
        // Takes the first stat whose port equals the requested one; port must be non-null, since
        // equals is called on it.
        OsgPortStatDTO osgPortStat = realTimeGateway.getPortStatList().stream()
            .filter(portStat -> port.equals(portStat.getPort())).findFirst().orElse(null);

        if(osgPortStat == null){
            return new OperationResponse(ErrorCode.WANNETWORK_CONNECT_FAILED);
        }

        OsgPortStatVO osgPortStatVO = new OsgPortStatVO();
        BeanUtils.copyProperties(osgPortStat, osgPortStatVO);

        // The reported state is the one the listener returned, overriding whatever the copied port
        // stat held.
        osgPortStatVO.setInternetState(internetStateEnum.value);

        // Traffic is filled after the base copy, so any property that the traffic entry and the
        // view share overrides the port stat's value.
        fillPortTraffic(gatewayMac, osgPortStatVO);

        fillPortIpv6Config(osgPortStat.getPortIpv6Entry(), osgPortStatVO);

        return new OperationResponse(ErrorCode.OK,osgPortStatVO);
    }


    /**
     * Finds the traffic entry for the view's port in the gateway's latest statistics and copies it
     * in. A null statistic or an empty map leaves the view untouched, null entries are skipped
     * with a warning, and only the first match is used.
     */
    private void fillPortTraffic(String gatewayMac, OsgPortStatVO osgPortStatVO) {
        // 流量设置
        ImmutableOsgStat osgStat = this.statisticService.getOsgStat(gatewayMac);
        ImmutableMap<Integer, ImmutableOsgPortTraffic> portTraffic = null;
        if (osgStat != null) {
            portTraffic = osgStat.getTraffics();
        }
        if (!CollectionUtils.isEmpty(portTraffic)) {
            for (ImmutableOsgPortTraffic traffic : portTraffic.values()) {
                if (traffic == null) {
                    logger.warn("empty portTraffic in this immutableOsgStat, {} ", osgStat);
                    continue;
                }
                if (Objects.equals(osgPortStatVO.getPort(), traffic.getPort())) {
                    BeanUtils.copyProperties(traffic, osgPortStatVO);
                    // 字段命名不一致，需要单独赋值
                    osgPortStatVO.setRxPkt(traffic.getRxPkts());
                    osgPortStatVO.setTxPkt(traffic.getTxPkts());
                    break;
                }
            }
        }
    }

    private void fillPortIpv6Config(OsgPortIpv6EntryDTO portIpv6Entry,
        OsgPortStatVO osgPortStatVO) {
        // Without an IPv6 entry, the view's IPv6 config is not set at all.
        if (portIpv6Entry == null) {
            return;
        }
        OsgWanPortIpv6ConfigVO config = new OsgWanPortIpv6ConfigVO();
        // Enable is set before the copy, so a readable enable property of compatible type on the
        // entry would replace it.
        config.setEnable(EnableFlag.ENABLE);
        BeanUtils.copyProperties(portIpv6Entry, config);
        // 字段命名不一致，需要单独赋值
        config.setGateway(portIpv6Entry.getGw());
        osgPortStatVO.setWanPortIpv6Config(config);
    }


    @Override
    public String getGatewayMac(String siteId) {
        // Null when the site has no gateway record.
        GatewayDO gatewayDO = osgRepoService.getGatewayBySite(siteId);
        return gatewayDO != null ? gatewayDO.getMac(): null;
    }

    /**
     * Runs only from sendConnectSetting, while the per-MAC lock is held. The map is created on
     * first use. An existing entry for the port is reused with a fresh start time and the new
     * listener, replacing any earlier listener. put stores a newly created entry and rewrites a
     * reused one.
     */
    private void putConnectInfo(RealTimeGateway gateway,Integer port,
                                ConnectListener listener){
        if(gateway.getConnectInfoMap() == null){
            gateway.setConnectInfoMap(new ConcurrentHashMap<>());
        }
        ConcurrentHashMap<Integer, OsgConnectInfo> connectInfoMap = gateway.getConnectInfoMap();
        OsgConnectInfo connectInfo = connectInfoMap.get(port);
        if(connectInfo == null){
            connectInfo = new OsgConnectInfo();
        }
        connectInfo.setStartTime(System.currentTimeMillis());
        connectInfo.setConnectListener(listener);
        connectInfoMap.put(port,connectInfo);
    }

    /**
     * IPv6 counterpart of putConnectInfo, working on the gateway's IPv6 map with the same create,
     * reuse and replace rules.
     */
    private void putConnectIpv6Info(RealTimeGateway gateway,Integer port,
                                ConnectListener listener){
        if(gateway.getConnectIpv6Map() == null){
            gateway.setConnectIpv6Map(new ConcurrentHashMap<>());
        }
        ConcurrentHashMap<Integer, OsgConnectInfo> connectIpv6Map = gateway.getConnectIpv6Map();
        OsgConnectInfo connectInfo = connectIpv6Map.get(port);
        if(connectInfo == null){
            connectInfo = new OsgConnectInfo();
        }
        connectInfo.setStartTime(System.currentTimeMillis());
        connectInfo.setConnectListener(listener);
        connectIpv6Map.put(port,connectInfo);
    }

    /**
     * Returns null when the site has no gateway, when the gateway is not connected in the live
     * cache, or when there is neither a live test with status 1 nor a stored result. Otherwise the
     * map holds netCapacity, the highest positive WAN down speed or null if there is none, and
     * netUtilization, 0.0 if no WAN port qualifies.
     */
    @Override
    public Map getGatewayDetails(String siteId) {
        // 资源占比，百分比
        double netUtilization = 0;
        //资源容量，最高端口速率 Mbps
        Integer netCapacity = null;
        // Counts the WAN ports that had a usable down speed and serves as the divisor of the
        // running average.
        int index = 0;
        // 获取 OSG
        GatewayDO gatewayDO = this.gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),
            siteId);
        // 不存在或者离线
        if(gatewayDO == null) {
            return null;
        }
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(gatewayDO.getMac());
        if(realTimeDevice != null && realTimeDevice.isConnected()) {
            String mac = gatewayDO.getMac();
            // 获取 OSG 端口
            List<OsgPortInfoDO> portList = gatewayDO.getDevCap().getPortList();
            SpeedTestBO speedTestBO = SpeedTestCache.getTest(mac);
            List<SpeedTestResultInfo> resultInfos = null;
            // A live test is used only when its status is 1. Otherwise the newest stored result
            // for this site and MAC is converted, with each entry marked status 1 like a finished
            // live result.
            if (speedTestBO != null && Objects.equals(speedTestBO.getStatus(), 1)) {
                resultInfos = speedTestBO.getResultInfos();
            } else {
                // 获取 OSG 最新测速缓存
                SpeedTestDataDO speedTestDatum = this.speedTestDataRepository
                    .findFirstBySiteAndMacOrderByTimeDesc(gatewayDO.getSite(), gatewayDO.getMac());
                // 不存在最新测速缓存
                if(speedTestDatum == null) {
                    return null;
                }

                List<SpeedTestDataDO.PortSpeedDO> portSpeedDOList = speedTestDatum.getPortSpeeds();
                resultInfos = new ArrayList<>(portSpeedDOList.size());
                for (SpeedTestDataDO.PortSpeedDO portSpeedDO : portSpeedDOList) {
                    SpeedTestResultInfo resultInfo = new SpeedTestResultInfo();
                    BeanUtils.copyProperties(portSpeedDO, resultInfo);
                    resultInfo.setStatus(1);
                    resultInfos.add(resultInfo);
                }
            }
            ImmutableOsgStat osgStat = this.statisticService.getOsgStat(mac);
            ImmutableMap<Integer, ImmutableOsgPortTraffic> portTraffic = null;
            if (osgStat != null) {
                portTraffic = osgStat.getTraffics();
            }
            for (OsgPortInfoDO osgPortInfoDO : portList) {
                // 获取 WAN 端口
                if(!Objects.equals(osgPortInfoDO.getMode(), PortMode.WAN)) {
                    continue;
                }
                // 获取端口测速速率
                Integer down = findPortSpeedDown(osgPortInfoDO.getPort(), resultInfos);
                // 无测速速率
                if (down == null || down <= 0) {
                    continue;
                }
                // 获取端口流量速率
                long rxRate = findPortRxRate(osgPortInfoDO.getPort(), portTraffic);
                // Incremented only after the speed check, so ports without a speed do not dilute
                // the average.
                index++;
                // 本地资源占比 = 实时流量速率 / 最高端口速率（测试值）
                // kbps 转成 Mbps
                double tmp = 1.0 * rxRate * 8 / down / 1024 * 100;
                // 小数点后统一保留一位。
                tmp = Double.parseDouble(String.format(Locale.ROOT, "%.1f", tmp));
                // 计算平均值
                tmp = (netUtilization * (index - 1) + tmp) / index;
                // 小数点后统一保留一位。
                netUtilization = Double.parseDouble(String.format(Locale.ROOT, "%.1f", tmp));
                // 资源占比不超过 100
                if (netUtilization > 100){
                    netUtilization = 100;
                }
                // 选择最高端口速率
                if(netCapacity == null) {
                    netCapacity = down;
                } else {
                    // Capacity is the largest down speed among the counted ports, for example 100
                    // from ports at 100 and 50.
                    netCapacity = down > netCapacity ? down : netCapacity;
                }
            }
            // Raw map with exactly two keys; netCapacity may be null.
            Map results = new HashMap<>(4);
            results.put("netCapacity", netCapacity);
            results.put("netUtilization", netUtilization);
            return results;
        }
        return null;
    }

    /**
     * 查询最新测速端口速率
     */
    private Integer findPortSpeedDown(Integer port, List<SpeedTestResultInfo> resultInfos) {
        // Returns the down value of the first result whose port id matches, or null when the list
        // is null or no port matches. The caller skips both null and non-positive values.
        if (resultInfos == null) {
            return null;
        }
        for (SpeedTestResultInfo speedTestResultInfo : resultInfos) {
            if(Objects.equals(port, speedTestResultInfo.getPortId())) {
                return speedTestResultInfo.getDown();
            }
        }
        return null;
    }

    /**
     * 返回实时流量速率
     * @return KB/s
     */
    private long findPortRxRate(Integer port, ImmutableMap<Integer, ImmutableOsgPortTraffic> portTraffic) {
        // Zero when there are no statistics or no entry for the port, so such a port counts as 0%
        // utilized rather than being skipped.
        if (portTraffic == null) {
            return 0;
        }
        for (ImmutableOsgPortTraffic osgPortTraffic : portTraffic.values()) {
            if (Objects.equals(port, osgPortTraffic.getPort())) {
                return osgPortTraffic.getRxRate();
            }
        }
        return 0;
    }

    @Override
    public GatewayStatDTO getGatewayStat(String siteId) {
        // The counts are only ever 0 or 1 because the site resolves to a single gateway record
        // here; a site without one gets all zeros.
        GatewayStatDTO gatewayStatDTO = new GatewayStatDTO();
        // 获取 OSG
        GatewayDO gatewayDO = this.gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),
            siteId);
        // 不存在
        if(gatewayDO == null) {
            return gatewayStatDTO;
        }
        gatewayStatDTO.setTotalNum(1);
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(gatewayDO.getMac());
        // 在线
        if(realTimeDevice != null && realTimeDevice.isConnected()) {
            gatewayStatDTO.setConnectedNum(1);
        } else {
            gatewayStatDTO.setDisconnectedNum(1);
        }
        return gatewayStatDTO;
    }

    /**
     * Online requires a gateway record, a cached entry that is not disconnected, a non-empty port
     * stat list and at least one port with mode 0. Port IPs are mapped but not checked, so a
     * mode-0 port with a null IP still makes the result true, because Collectors.toList keeps
     * nulls.
     */
    @Override
    public boolean isGatewayOnline(String siteId) {
        // 获取 OSG
        GatewayDO gatewayDO = this.gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteId);
        // 不存在
        if(gatewayDO == null) {
            return false;
        }
        // 在缓存不存在或者离线
        RealTimeGateway realTimeDevice = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayDO.getMac());
        if (realTimeDevice == null || realTimeDevice.isDisconnected()) {
            return false;
        }
        // 端口状态为空时判断为离线
        if (CollectionUtils.isEmpty(realTimeDevice.getPortStatList())) {
            return false;
        }
        // 存在模式为 0 的端口时判断为在线
        return !CollectionUtils.isEmpty(
            realTimeDevice.getPortStatList().stream()
                .filter(portStat -> Objects.equals(portStat.getMode(), 0))
                .map(OsgPortStatDTO::getIp)
                .collect(Collectors.toList()));
    }

    public void setOsgRepoService(OsgRepoService osgRepoService) {
        this.osgRepoService = osgRepoService;
    }

    public void setOsgPrivateSettingEncoder(
        OsgPrivateSettingEncoder osgPrivateSettingEncoder) {
        this.osgPrivateSettingEncoder = osgPrivateSettingEncoder;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }
}
