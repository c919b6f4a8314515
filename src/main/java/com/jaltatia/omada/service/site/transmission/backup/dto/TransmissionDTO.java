/*
 * Carries one site's forwarding configuration between the backup unit, which fills it through the
 * setters, and the restore and site-import units, which read it back from a BackupReader and save
 * each part. It holds only references, with no logic.
 */
package com.jaltatia.omada.service.site.transmission.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;

import java.util.List;

public class TransmissionDTO {

    /**
     * No field is initialized, so a part that is never set stays null. Import loops over every
     * list without a null check, so it needs the lists to be non-null, though an empty list is
     * fine.
     */
    private List<OsgStaticRoutingPO> staticRoutings;
    private List<PolicyRoutingDO> policyRoutings;
    private List<PortForwardingDO> portForwardings;
    /**
     * This is the only single-object part: one setting per site. Restore and import save it only
     * when it is not null.
     */
    private TransmissionSettingDO transmissionSetting;
    private List<SessionLimitRuleDO> sessionLimitRules;
    private List<BandwidthCtrlRuleDO> bandwidthCtrlRules;

    public List<OsgStaticRoutingPO> getStaticRoutings() {
        return staticRoutings;
    }

    public List<PolicyRoutingDO> getPolicyRoutings() {
        return policyRoutings;
    }

    public List<PortForwardingDO> getPortForwardings() {
        return portForwardings;
    }

    public TransmissionSettingDO getTransmissionSetting() {
        return transmissionSetting;
    }

    public List<SessionLimitRuleDO> getSessionLimitRules() {
        return sessionLimitRules;
    }

    public List<BandwidthCtrlRuleDO> getBandwidthCtrlRules() {
        return bandwidthCtrlRules;
    }

    /**
     * Each setter keeps the reference it is given, so later changes to the caller's list show
     * through this object.
     */
    public void setStaticRoutings(List<OsgStaticRoutingPO> staticRoutings) {
        this.staticRoutings = staticRoutings;
    }

    public void setPolicyRoutings(List<PolicyRoutingDO> policyRoutings) {
        this.policyRoutings = policyRoutings;
    }

    public void setPortForwardings(List<PortForwardingDO> portForwardings) {
        this.portForwardings = portForwardings;
    }

    public void setTransmissionSetting(TransmissionSettingDO transmissionSetting) {
        this.transmissionSetting = transmissionSetting;
    }

    public void setSessionLimitRules(List<SessionLimitRuleDO> sessionLimitRules) {
        this.sessionLimitRules = sessionLimitRules;
    }

    public void setBandwidthCtrlRules(List<BandwidthCtrlRuleDO> bandwidthCtrlRules) {
        this.bandwidthCtrlRules = bandwidthCtrlRules;
    }
}
