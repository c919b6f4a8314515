/*
 * Turns the port, PoE and rate sections of a switch inform into per-port and per-LAG status lists
 * on the decoded data. It looks up the switch in the real-time device cache by MAC to get its
 * physical port count, which splits inform port numbers: 1 to that count are physical ports, and
 * anything above is a LAG whose id is the port number minus the count. Each physical port record
 * is filled from port status, then PoE, then rates, with rates falling back to cached previous
 * values when the inform has none. Switch-wide fan and PoE budget fields are copied when a PoE
 * section is present.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osw.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.message.manage.inform.osw.InformOswPort;
import com.jaltatia.omada.device.message.manage.inform.osw.OswPoeStatus;
import com.jaltatia.omada.device.message.manage.inform.osw.OswPortPoeStatus;
import com.jaltatia.omada.device.message.manage.inform.osw.OswPortStatus;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.OswInformData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswPortInformDecoder extends InformDecoder<OswInformBody, OswInformData> {

    private static final Logger logger = LoggerFactory.getLogger(OswPortInformDecoder.class);

    @Override
    public void handle(String informId, String site, String mac, OswInformBody in, OswInformData out) {
        // The cast assumes the cached device for this MAC is a switch; both builders read its port
        // count and capabilities.
        RealTimeSwitch rts = (RealTimeSwitch) RealTimeDeviceCache.getDevice(mac);
        OswPoeStatus swPoe = in.getPoe();
        InformOswPort swPort = in.getPort();

        // Each missing section is passed as a null list, which the builder treats as empty.
        List<OswPortStatusDTO> ports = buildPortStatuses(swPort == null ? null : swPort.getPorts(),
            swPoe == null ? null : swPoe.getPorts(), swPort == null ? null : swPort.getRates(), rts);
        // The list is set only when non-empty, so an inform without port data leaves the output's
        // port list untouched.
        if (!CollectionUtils.isEmpty(ports)) {
            out.setPortsStatus(ports);
        }

        // LAG entries come from the same port list, using the entries numbered above the physical
        // port count.
        List<OswLagStatusDTO> lags = buildLagStatuses(swPort == null ? null : swPort.getPorts(), rts);
        if (!CollectionUtils.isEmpty(lags)) {
            out.setLagsStatus(lags);
        }

        // PoE信息处理
        if (swPoe != null) {
            // Fan status and remaining PoE budget are switch-wide values, not per port.
            out.setFanStatus(swPoe.getFanStatus());
            out.setPoeRemain(swPoe.getRemain());
            out.setPoeRemainPercent(swPoe.getRemainPercent());
        }
    }

    /**
     * Builds one record per physical port, placed so that port n sits at index n-1; with 24 ports,
     * an entry for port 5 updates index 4. Returns an empty list when the inform has no port
     * entries, even if PoE or rate data is present.
     */
    private List<OswPortStatusDTO> buildPortStatuses(List<OswPortStatus> ports,
                                                     List<OswPortPoeStatus> poes, List<InformOswPort.OswPortRate> rates, RealTimeSwitch rts) {
        if (CollectionUtils.isEmpty(ports)) {
            return new ArrayList<>();
        }

        // 先为所有端口补齐记录
        int powerPortNum = rts.getDeviceMisc().getPortNum();
        List<OswPortStatusDTO> portStatuses = new ArrayList<>();
        // Pre-filling every port keeps the list dense, so ports missing from the inform still
        // appear with only their number set.
        for (int port = 1; port <= powerPortNum; port++) {
            OswPortStatusDTO portStatusDTO = new OswPortStatusDTO();
            portStatusDTO.setPort(port);
            portStatuses.add(portStatusDTO);
        }

        // 处理端口状态
        if (!CollectionUtils.isEmpty(ports)) {
            for (OswPortStatus port : ports) {
                Integer portNum = port.getPort();

                // Null, zero or negative port numbers would index outside the list.
                if (portNum == null || portNum < 1) {
                    continue;
                }

                if (portNum > powerPortNum) {
                    // 超出端口数的是LAG端口，跳过
                    continue;
                }

                OswPortStatusDTO portStatusDTO = portStatuses.get(portNum - 1);
                portStatusDTO.setPort(portNum);
                portStatusDTO.setLinkSpeed(port.getSpeed());
                portStatusDTO.setDuplex(port.getDuplex());
                portStatusDTO.setLinkStatus(port.getStatus());
                portStatusDTO.setStpDiscarding(port.getStpState());
                portStatusDTO.setTx(port.getTx());
                portStatusDTO.setTxBroadPkts(port.getTxBroadPkts());
                portStatusDTO.setTxMultiPkts(port.getTxMultiPkts());
                portStatusDTO.setTxPkts(port.getTxPkts());
                portStatusDTO.setTxErrors(port.getTxErrorPkts());
                portStatusDTO.setRx(port.getRx());
                portStatusDTO.setRxBroadPkts(port.getRxBroadPkts());
                portStatusDTO.setRxMultiPkts(port.getRxMultiPkts());
                portStatusDTO.setRxPkts(port.getRxPkts());
                portStatusDTO.setRxErrors(port.getRxErrorPkts());
            }
        }
        // 处理PoE状态
        if (!CollectionUtils.isEmpty(poes)) {
            for (OswPortPoeStatus poe : poes) {
                Integer portNum = poe.getPortId();

                if (portNum == null || portNum < 1 || portNum > powerPortNum) {
                    // 超出端口数，跳过
                    continue;
                }

                OswPortStatusDTO portStatusDTO = portStatuses.get(portNum - 1);
                // PoE counts as on only when the reported state is 0; any other value, including
                // null, gives false.
                portStatusDTO.setPoe(Objects.equals(poe.getState(), 0));
                portStatusDTO.setPoePower(poe.getPower());
                portStatusDTO.setPoeCurrent(poe.getCurrent());
                portStatusDTO.setPoeVoltage(poe.getVoltage());
                portStatusDTO.setPdClass(poe.getPdClass());
            }
        }
        // 处理端口带宽
        if (!CollectionUtils.isEmpty(rates)) {
            for (InformOswPort.OswPortRate rate : rates) {
                Integer portNum = rate.getPort();

                if (portNum == null || portNum < 1 || portNum > powerPortNum) {
                    // 超出端口数，跳过
                    continue;
                }
                OswPortStatusDTO portStatusDTO = portStatuses.get(portNum - 1);
                portStatusDTO.setTxRate(rate.getTxRate());
                portStatusDTO.setRxRate(rate.getRxRate());
            }
        } else {
            // 没有带宽信息时，沿用缓存中的上次数据
            List<OswPortStatusDTO> pss = rts.getPortsStatus();
            if (!CollectionUtils.isEmpty(pss)) {
                for (OswPortStatusDTO d : portStatuses) {
                    // Cached records are matched by port number rather than position, so a cached
                    // list of another length still lines up; ports with no cached record keep null
                    // rates.
                    pss.stream().filter(ps -> ObjectUtils.equals(d.getPort(), ps.getPort()))
                            .findFirst().ifPresent(ps -> {
                                d.setTxRate(ps.getTxRate());
                                d.setRxRate(ps.getRxRate());
                            });
                }
            }
        }

        return portStatuses;
    }

    /**
     * Builds one LAG record per id from 1 to the switch's maxLagMember capability, then fills
     * those reported in the inform; with 24 physical ports and maxLagMember 8, port entry 26
     * becomes LAG 2 at index 1. LAGs not reported stay in the list with only their id.
     */
    private List<OswLagStatusDTO> buildLagStatuses(List<OswPortStatus> ports, RealTimeSwitch rts) {
        if (CollectionUtils.isEmpty(ports)) {
            return Collections.emptyList();
        }

        int powerPortNum = rts.getDeviceMisc().getPortNum();
        int maxLagMember = rts.getDevCap().getMaxLagMember();
        // 首先构建所有可能存在的LAG信息
        List<OswLagStatusDTO> lagStatuses = new ArrayList<>();
        for (int i = 1; i <= maxLagMember; i++) {
            OswLagStatusDTO lag = new OswLagStatusDTO();
            lag.setLagId(i);
            lagStatuses.add(lag);
        }

        for (OswPortStatus port : ports) {
            if (port.getPort() == null || port.getPort() <= powerPortNum) {
                // 小于等于powerPortNum的是单个端口
                continue;
            }
            // 大于powerPortNum的为LAG端口
            int lagId = port.getPort() - powerPortNum;
            // LAG ids beyond the pre-built range are dropped rather than growing the list.
            if (lagId > lagStatuses.size()) {
                continue;
            }
            OswLagStatusDTO lagStatusDTO = lagStatuses.get(lagId - 1);
            lagStatusDTO.setLagId(lagId);
            lagStatusDTO.setLinkSpeed(port.getSpeed());
            lagStatusDTO.setDuplex(port.getDuplex());
            lagStatusDTO.setLagType(port.getMode());
            lagStatusDTO.setPorts(port.getMembers());
            lagStatusDTO.setRx(port.getRx());
            lagStatusDTO.setTx(port.getTx());
            lagStatusDTO.setLinkStatus(port.getStatus());
        }

        return lagStatuses;
    }

}
