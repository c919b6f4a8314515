/*
 * Port grid row for a port summary that adds PoE power, mode, LAN profile name, a link
 * description, STP state, and traffic totals and rates. The link description and STP state are
 * filled only when the link status equals CONNECT_STATUS, so for any other status they stay null.
 * The speed code is turned into a label by getLinkSpeed.
 */
package com.jaltatia.omada.service.device.osw.vo;

import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.service.api.impl.OswUplinkVO;

import java.util.Optional;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;

@Setter
@Slf4j
@ToString
public class OswPortOverviewVO extends AbstractOswPortGridVO {


    /**
     * The link status value treated as connected. It gates both linkInfo and stp.
     */
    private static final int CONNECT_STATUS = 1;

    @Getter
    private Double poeStatus;
    @Getter
    private String mode;
    @Getter
    private String profile;
    @Getter
    private String linkInfo;
    @Getter
    private String stp;
    @Getter
    private Long txSum;
    @Getter
    private Long rxSum;
    @Getter
    private Long txRate;
    @Getter
    private Long rxRate;


    @Override
    protected void buildUniqueData(OswPortDO oswPortDO, OswPortStatusDTO oswPortStatusDTO,
                                   OswUplinkVO oswUplinkVO) {
        // Holds the PoE power only when the PoE flag is true. A false or null flag gives null.
        this.setPoeStatus(BooleanUtils.isTrue(oswPortStatusDTO.getPoe()) ? oswPortStatusDTO.getPoePower() : null);
        this.setMode(oswPortDO.getOperation());
        // ObjectUtils.equals treats a null link status as not connected rather than throwing.
        if (ObjectUtils.equals(oswPortStatusDTO.getLinkStatus(), CONNECT_STATUS)) {
            String info = "";
            if (oswPortStatusDTO.getLinkSpeed() != null) {
                // Worked example: speed 3, duplex 0 and a port equal to the uplink port give
                // "1000M Full Uplink". With a null speed the text starts with a space, for example
                // " Full".
                info += this.getLinkSpeed(oswPortStatusDTO.getLinkSpeed());
            }
            // Only duplex value 1 means half duplex. Null or any other value is reported as Full.
            String duplex = ObjectUtils.equals(oswPortStatusDTO.getDuplex(), 1) ? "Half" : "Full";
            info += " " + duplex;
            // this.port was set by the base class before buildUniqueData ran, so this comparison
            // sees the current port.
            if (oswUplinkVO != null && ObjectUtils.equals(this.port,
                    oswUplinkVO.getPort())) {
                info += " Uplink";
            }
            this.setLinkInfo(info);
            // Only stpDiscarding 1 gives Discarding. Null or any other value gives Forwarding.
            String stp = ObjectUtils.equals(oswPortStatusDTO.getStpDiscarding(), 1) ? "Discarding" : "Forwarding";
            this.setStp(stp);
        }
        // A port with no LAN profile gets an empty profile name instead of null.
        this.setProfile(Optional.ofNullable(oswPortDO.getLanProfile()).map(LanProfileDO::getName).orElse(""));
        this.setTxSum(oswPortStatusDTO.getTx());
        this.setRxSum(oswPortStatusDTO.getRx());
        this.setTxRate(oswPortStatusDTO.getTxRate());
        this.setRxRate(oswPortStatusDTO.getRxRate());
    }

    /**
     * The codes are not in speed order: 3 is 1000M, 4 is 2.5G and 6 is 5G. An unknown code logs a
     * warning and returns an empty string, so the link text becomes just the duplex, as in "
     * Full".
     */
    private String getLinkSpeed(Integer linkSpeed) {
        if (linkSpeed == null) {
            return "";
        }
        switch (linkSpeed) {
            case 1:
                return "10M";
            case 2:
                return "100M";
            case 4:
                return "2.5G";
            case 3:
                return "1000M";
            case 5:
                return "10G";
            case 6:
                return "5G";
            default:
                log.warn("invalid speed {}", linkSpeed);
                return "";
        }
    }


}
