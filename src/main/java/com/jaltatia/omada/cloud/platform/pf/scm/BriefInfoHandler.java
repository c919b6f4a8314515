/*
 * Answers the logged-in "getBriefInfo" request with a summary for one account: site, device,
 * client and alert totals, local IPv4 and IPv6 addresses, whether newer firmware is known, the
 * management HTTP port and whether initial setup is done. handle reads accountId from the request
 * params and delegates to buildBriefInfo. On hardware controllers it then adds the auto-activation
 * flag, obtained through the controller's event bus. Services are looked up from the Spring
 * context on every call; the only shared state written is the controller's hwcService field.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.hwc.constant.HwcEntry;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.PortConfig;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.common.util.net.IpVersion;
import com.jaltatia.omada.device.event.LicenseRequest;
import com.jaltatia.omada.device.event.LicenseAction;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.domain.entity.omada.global.setting.InitializationInfoDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.InitializationInfoRepository;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.log.OmadaLogRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class BriefInfoHandler implements ApiHandler {
    public static final String BRIEF_INFO_ACTION = "getBriefInfo";
    public static final String SITE_NUM_KEY = "siteNum";
    public static final String DEVICE_NUM_KEY = "deviceNum";
    public static final String CLIENT_NUM_KEY = "clientNum";
    public static final String ALERT_NUM_KEY = "alertNum";
    public static final String IPV4_LIST_KEY = "ipv4List";
    public static final String IPV6_LIST_KEY = "ipv6List";
    public static final String CAN_UPGRADE_KEY = "canUpgrade";
    public static final String HTTP_PORT_KEY = "httpPort";
    public static final String CONFIGURED_KEY = "configured";
    public static final String IS_AUTO_ACTIVE_KEY = "isAutoActive";

    /**
     * Shared server whose event bus, admin check and hwcService field are used while building the
     * reply.
     */
    final ScmpServer controller;

    BriefInfoHandler(ScmpServer controller) {
        this.controller = controller;
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    /**
     * A missing params object or accountId ends the request with INVALID_REQUEST_PARAMS and no
     * result. Otherwise errorCode is always OK, even when the account matches no user.
     */
    @Override
    public void handle(JSONObject req, JSONObject resp) {
        ScmpServer.LOG.debug("Start to handle 'getBriefInfo'.");

        String accountId;
        try {
            accountId = req.getJSONObject("params").getString("accountId");
        } catch (JSONException e) {
            ScmpServer.LOG.error(e.toString(), e);
            resp.put("errorCode", ErrorCode.INVALID_REQUEST_PARAMS.getCode());
            return;
        }

        JSONObject result = buildBriefInfo(accountId);
        if (OmadacType.isHardware()) {
            //获取是否开启自激活
            final LicenseRequest statusContext = new LicenseRequest(
                    null, LicenseAction.GET_AUTO_ACTIVE);
            // The request object also carries the answer: its data is read as soon as post
            // returns, so whatever has been set on it by then, possibly null, is what goes under
            // isAutoActive.
            controller.eventBus.post(
                    EventType.STATUS_QUERY,
                    statusContext);
            Object isAutoActive = statusContext.getData();
            result.put(IS_AUTO_ACTIVE_KEY, isAutoActive);
        }
        resp.put("result", result);
        resp.put("errorCode", ErrorCode.OK.getCode());
    }

    /**
     * Sums per-site figures over the account's sites, then adds controller-wide facts. Every count
     * stays 0 when the account has no user record.
     */
    private JSONObject buildBriefInfo(String accountId) {
        JSONObject result = new JSONObject();
        List<SiteDO> siteList = null;
        UserRepoService userRepoService = (UserRepoService) SpringContextHolder.getBean("userRepoService");
        SiteRepoService siteRepoService = (SiteRepoService) SpringContextHolder.getBean("siteRepoService");
        UserDO u = userRepoService.findByAccount(accountId);
        if (u != null) {
            siteList = siteRepoService.listSitesByUser(u);
        }
        long siteNum = 0L, deviceNum = 0L, clientNum = 0L, alarmNum = 0L;
        if (siteList != null) {
            siteNum = siteList.size();
            OmadaLogRepoService logRepoService = (OmadaLogRepoService) SpringContextHolder.getBeanByType(OmadaLogRepoService.class);
            DeviceRepository deviceRepository = (DeviceRepository) SpringContextHolder.getBeanByType(DeviceRepository.class);
            ClientMtrService clientRepoService = (ClientMtrService) SpringContextHolder.getBeanByType(ClientMtrService.class);
            // Each site adds its alert and device counts, and a site without client statistics
            // adds nothing to clientNum. For example, sites with 3 and 1 alerts give alarmNum 4
            // before the admin step.
            for (SiteDO s : siteList) {
                alarmNum += logRepoService.countSiteAlerts(s.getKey());
                deviceNum += deviceRepository.countBySite(s.getKey());
                ClientStatisticsDTO clientStatistic = clientRepoService.getSiteClientStatistics(s.getKey());
                if (clientStatistic != null) {
                    clientNum += clientStatistic.getTotal();
                }
            }
            // Admins also get global alerts on top of site alerts, so the example above plus 4
            // global alerts gives alertNum 8. This sits inside the siteList check, so an admin
            // account with no user record still reports 0.
            if (controller.isAdminAccount(accountId)) {
                alarmNum += logRepoService.countGlobalAlerts();
            }
        }
        boolean canUpgrade = false;
        // canUpgrade is only true for an admin on a non-software controller whose firmware info
        // has a non-empty last firmware version. Everyone else gets false, and the hardware
        // service is not queried for them.
        if (!OmadacType.isSoftware() && controller.isAdminAccount(accountId)) {
            // The looked-up service is stored on the shared controller, where
            // CkUpgradeStatusHandler writes it too.
            controller.hwcService = (HwcService) SpringContextHolder.getBean("hwcService");
            OperationResponse r = controller.hwcService.getFirmwareInfo();
            HwcEntry entry = (HwcEntry) r.getResult();
            if (entry != null) {
                String lastFirmware = entry.getLastFirmwareVersion();
                if (!StringUtil.isEmpty(lastFirmware)) {
                    canUpgrade = true;
                }
            }
        }
        ConfigLoader.getConfig("omada.properties");
        int httpPort = PortConfig.getManageHttpPort();
        InitializationInfoRepository initializationInfoRepository = (InitializationInfoRepository) SpringContextHolder.getBeanByType(InitializationInfoRepository.class);
        boolean configFlag = false;
        // configured is true only when the record with id "initialization" exists and is marked
        // initialized; an absent record counts as not configured.
        InitializationInfoDO initInfoDO = initializationInfoRepository.findById("initialization").orElse(null);
        if (null != initInfoDO && initInfoDO.getInitialized()) {
            configFlag = true;
        }
        result.put(SITE_NUM_KEY, siteNum);
        result.put(DEVICE_NUM_KEY, deviceNum);
        result.put(CLIENT_NUM_KEY, clientNum);
        result.put(ALERT_NUM_KEY, alarmNum);
        result.put(IPV4_LIST_KEY, LocalAddressFinder.getLocalAddresses(IpVersion.V4, null));
        result.put(IPV6_LIST_KEY, LocalAddressFinder.getLocalAddresses(IpVersion.V6, null));
        result.put(CAN_UPGRADE_KEY, canUpgrade);
        result.put(HTTP_PORT_KEY, httpPort);
        result.put(CONFIGURED_KEY, configFlag);
        return result;
    }
}
