/*
 * Bundles one switch record with its static routes and VLAN interface networks as a single JSON
 * object. The switch backup fills all three from lookups by the switch's MAC and writes each DTO
 * as one array element.
 */
package com.jaltatia.omada.service.device.backup.dto;

import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;

import java.util.List;

public class SwitchDTO {
    /**
     * In a backup, this switch's management VLAN network carries only its id.
     */
    private SwitchDO osw;
    private List<OswStaticRoutingPO> staticRoutings;
    private List<OswNetworkPO> vlanIfs;

    
    public SwitchDO getOsw() {
        return osw;
    }

    public List<OswStaticRoutingPO> getStaticRoutings() {
        return staticRoutings;
    }

    public List<OswNetworkPO> getVlanIfs() {
        return vlanIfs;
    }

    public void setOsw(SwitchDO osw) {
        this.osw = osw;
    }

    public void setStaticRoutings(List<OswStaticRoutingPO> staticRoutings) {
        this.staticRoutings = staticRoutings;
    }
    public void setVlanIfs(List<OswNetworkPO> vlanIfs) {
        this.vlanIfs = vlanIfs;
    }
}
