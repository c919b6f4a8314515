/*
 * Builds a flat view of one switch from a SwitchDetailVO, copying its MAC, its status category,
 * its uplink port and LAG id, each LAG's id and ports, and its clear-counters capability flag.
 * fromSwitchDetail is the only code here that fills the object. A field stays null when the
 * source, or the matching part of the source, is null or empty, so callers must expect nulls
 * rather than empty lists. The nested LagVO and UpLinkVO get their accessors and toString from
 * Lombok, while the outer class writes its own by hand.
 */
package com.jaltatia.omada.service.device.osw.vo;

import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswLagVO;
import com.jaltatia.omada.service.api.impl.OswUplinkVO;
import com.jaltatia.omada.service.api.impl.SwitchDetailVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.collections4.CollectionUtils;

public class SwitchDetailInfoVO {

    private String mac;

    private Integer statusCategory;

    private UpLinkVO uplink;

    private List<LagVO> lags;

    private Boolean supportClearCounters;

    /**
     * Returns a new instance even for a null source, so callers never receive null; a null swtich
     * yields an object whose every field is null.
     */
    public static SwitchDetailInfoVO fromSwitchDetail(SwitchDetailVO swtich) {
        SwitchDetailInfoVO vo = new SwitchDetailInfoVO();
        if (swtich == null) {
            return vo;
        }

        vo.setMac(swtich.getMac());
        vo.setStatusCategory(swtich.getStatusCategory());
        OswUplinkVO swtichUplink = swtich.getUplink();
        // The uplink object is created only when the source has one, leaving uplink null rather
        // than an empty UpLinkVO.
        if (swtichUplink != null) {
            UpLinkVO upLinkVO = new UpLinkVO();
            upLinkVO.setPort(swtichUplink.getPort());
            upLinkVO.setLagId(swtichUplink.getLagId());
            vo.setUplink(upLinkVO);
        }
        List<OswLagVO> swtichLags = swtich.getLags();
        // A null source list and an empty one both leave lags null; a switch with two LAGs gives a
        // two-element list, sized up front to match.
        if (!CollectionUtils.isEmpty(swtichLags)) {
            List<LagVO> lags = new ArrayList<>(swtichLags.size());
            for (OswLagVO oswLagVO : swtichLags) {
                LagVO lagVO = new LagVO();
                lagVO.setLagId(oswLagVO.getLagId());
                // The ports collection from the source is stored as it is, with no copy made here.
                lagVO.setPorts(oswLagVO.getPorts());
                lags.add(lagVO);
            }
            vo.setLags(lags);
        }

        // Without device capabilities, supportClearCounters stays null, which callers must tell
        // apart from an explicit false.
        if (swtich.getDevCap() != null) {
            vo.setSupportClearCounters(swtich.getDevCap().getSupportClearCounters());
        }
        return vo;
    }

    /**
     * LagVO and UpLinkVO are package-private nested types, so code outside the package reaches
     * them only through the public getters.
     */
    @Getter
    @Setter
    @ToString
    static class LagVO {
        private Integer lagId;
        private Collection<Integer> ports;
    }

    @Getter
    @Setter
    @ToString
    static class UpLinkVO {
        private Integer port;
        private Integer lagId;
    }

    public String getMac() {
        return mac;
    }

    public Integer getStatusCategory() {
        return statusCategory;
    }

    public UpLinkVO getUplink() {
        return uplink;
    }

    public List<LagVO> getLags() {
        return lags;
    }

    public Boolean getSupportClearCounters() {
        return supportClearCounters;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setStatusCategory(Integer statusCategory) {
        this.statusCategory = statusCategory;
    }

    public void setUplink(UpLinkVO uplink) {
        this.uplink = uplink;
    }

    public void setLags(List<LagVO> lags) {
        this.lags = lags;
    }

    public void setSupportClearCounters(Boolean supportClearCounters) {
        this.supportClearCounters = supportClearCounters;
    }

    /**
     * Follows Lombok's toString format, and the uplink and lags print through their own
     * Lombok-generated toString.
     */
    public String toString() {
        return "SwitchDetailInfoVO(mac=" + this.getMac() + ", statusCategory=" + this.getStatusCategory() + ", uplink=" + this.getUplink() + ", lags=" + this.getLags() + ", supportClearCounters=" + this.getSupportClearCounters() + ")";
    }
}
