/*
 * View of one link aggregation group, built either in full by fromDO from an OswLagDO plus
 * optional live switch data, or in reduced form by createSimpleLagVO. fromDO copies matching DO
 * properties, then takes port behaviour from the attached LAN profile or from the DO itself
 * depending on profileOverrideEnable, derives disable from the profile name, and attaches a status
 * object that is never null. createSimpleLagVO fills only ID, type, name, profile and an ascending
 * port list, leaving the rest null. The validation annotations act only when a validator runs;
 * neither factory triggers them.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.BandCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.StormCtrlVO;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.Pattern;

import org.springframework.beans.BeanUtils;

public class OswLagVO {

    /**
     * The identifying fields carry no constraint; fromDO fills them only through the BeanUtils
     * copy, where the DO has properties of the same name and a compatible type.
     */
    private String id;

    private String switchId;

    private String switchMac;

    private String site;

    private Integer lagId;

    /**
     * Same rule as the switch name: 1 to 128 characters, first and last from ! to ~, spaces only
     * inside; null passes.
     */
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$", message = "lagSetting parameter [name] should be 1 to 128 visible ASCII characters")
    private String name;

    /**
     * ID of the ports belonging to this link aggregate group
     */
    private Collection<Integer> ports;
    /**
     * ID of all ports belonging to a link aggregation group
     */
    private Set<Integer> allAggregatingPorts;
    /**
     * ID of all mirror ports
     */
    private Set<Integer> allMirroringPorts;
    /**
     * ID of all mirrored ports
     */
    private Set<Integer> allMirroredPorts;

    @NumberSet(value = { 1, 2 }, message = "lagSetting parameter [lagType] should be 1 or 2")
    private Integer lagType;

    /**
     * fromDO always sets this to a non-null status, even without live data; createSimpleLagVO
     * leaves it null.
     */
    private OswLagStatusVO lagStatus;

    /**
     * lag 所属、配置的端口profile名称是否为Disable
     */
    private Boolean disable;

    /**
     * lag所属、配置的端口Profile ID
     */
    private String profileId;

    /**
     * lag所属、配置的端口Profile 名称
     */
    private String profileName;

    /**
     * lag配置是否使用 自定义端口配置
     */
    private Boolean profileOverrideEnable;

    @NumberSet(value={0,1,2,3,4,5,6},message = "lagSetting parameter [linkSpeed] should be [0, 1, 2, 3, 4, 5, 6]")
    private Integer linkSpeed;

    /**
     * 双工模式
     */
    @NumberSet(value = {0,1,2},message = "lagSetting parameter [duplex] should be 0 or 1 or 2")
    private Integer duplex;

    /**
     * 是否启用IGMP侦听
     */
    private Boolean igmpSnoopingEnable;
    /**
     * 带宽控制
     */
    @Valid
    private BandCtrlVO bandCtrl;
    /**
     * 风暴抑制
     */
    @Valid
    private StormCtrlVO stormCtrl;


    /**
     * 带宽控制速率、带宽百分比
     */
    private Integer bandWidthCtrlType;

    /**
     * 是否启用STP（生成树协议）
     */

    private Boolean spanningTreeEnable;

    /**
     * 端口环路检测
     */
    private Boolean loopbackDetectEnable;

    /**
     * 端口隔离
     */
    private Boolean portIsolationEnable;

    /**
     * Returns null for a null DO. realTimeSwitch may be null, in which case lagStatus becomes a
     * placeholder carrying only the lag ID.
     */
    public static OswLagVO fromDO(OswLagDO oswLagDO, RealTimeSwitch realTimeSwitch) {
        if (oswLagDO == null) {
            return null;
        }

        OswLagVO lagVO = new OswLagVO();
        // Read once and reused both as the status lookup position and for the placeholder DTO;
        // assigning to int needs the DO to hold a lag ID.
        int lagId = oswLagDO.getLagId();
        // Copies same-named properties whose types fit; band and storm settings are then converted
        // explicitly, and the if/else below may replace several copied values.
        BeanUtils.copyProperties(oswLagDO, lagVO);

        lagVO.setBandCtrl(BandCtrlVO.fromDO(oswLagDO.getBandCtrl()));
        lagVO.setStormCtrl(StormCtrlVO.fromDO(oswLagDO.getStormCtrl()));

        // Profile ID and name are taken whenever a profile is attached, whether or not the
        // override is on, so the disable flag reflects the attached profile in both cases.
        if (oswLagDO.getLanProfile() != null) {
            lagVO.setProfileId(oswLagDO.getLanProfile().getId());
            lagVO.setProfileName(oswLagDO.getLanProfile().getName());
        }


        LanProfileDO profileDO = oswLagDO.getLanProfile();

        /**
         * 如果没有覆写则端口配置可以参考的profile
         */
        if (profileDO != null && !Boolean.TRUE.equals(oswLagDO.getProfileOverrideEnable())) {

            // Reached when a profile is attached and profileOverrideEnable is null or FALSE, since
            // Boolean.TRUE.equals treats null as not overriding. These six values replace the DO's
            // copies; linkSpeed, duplex and igmpSnoopingEnable keep the DO's values. Example: DO
            // spanningTreeEnable false, profile true, override null gives true.
            lagVO.setBandCtrl(BandCtrlVO.fromDO(profileDO.getBandCtrl()));
            lagVO.setStormCtrl(StormCtrlVO.fromDO(profileDO.getStormCtrl()));
            lagVO.setPortIsolationEnable(profileDO.getPortIsolationEnable());
            lagVO.setBandWidthCtrlType(profileDO.getBandWidthCtrlType());
            lagVO.setSpanningTreeEnable(profileDO.getSpanningTreeEnable());
            lagVO.setLoopbackDetectEnable(profileDO.getLoopbackDetectEnable());
        } else {
            // No profile, or override TRUE: band and storm settings come from the DO, and the
            // other four profile-driven values stay as the BeanUtils copy left them.
            lagVO.setBandCtrl(BandCtrlVO.fromDO(oswLagDO.getBandCtrl()));
            lagVO.setStormCtrl(StormCtrlVO.fromDO(oswLagDO.getStormCtrl()));
        }

        // isDisable
        lagVO.setDisable("Disable".equals(lagVO.getProfileName()));

        // Live status is looked up at lagId - 1, so lag 1 uses position 0 and lag 3 position 2;
        // with no switch or no status collection the lookup is skipped.
        OswLagStatusDTO lagStatusDTO = null;
        if (realTimeSwitch != null && realTimeSwitch.getLagsStatus() != null) {
            lagStatusDTO = realTimeSwitch.getLagsStatus().get(lagId - 1);
        }
        // Missing live data yields an empty DTO holding only the lag ID, so the VO always names
        // its lag while the other status fields stay null.
        if (lagStatusDTO == null) {
            lagStatusDTO = new OswLagStatusDTO();
            lagStatusDTO.setLagId(lagId);
        }
        // The DTO here is never null, so fromDTO never returns null on this path.
        OswLagStatusVO lagStatusVO = OswLagStatusVO.fromDTO(lagStatusDTO);
        lagVO.setLagStatus(lagStatusVO);

        return lagVO;
    }

    /**
     * 精简lag信息：仅包含lag ID、类型、名称、profile 及排序后的端口
     */
    public static OswLagVO createSimpleLagVO(OswLagDO oswLagDO) {
        // Null DO gives null; otherwise the DO must carry a LAN profile and a port collection,
        // since both are dereferenced without checks.
        if (oswLagDO == null) {
            return null;
        }

        OswLagVO lagVO = new OswLagVO();

        lagVO.setLagId(oswLagDO.getLagId());
        lagVO.setLagType(oswLagDO.getLagType());
        lagVO.setName(oswLagDO.getName());
        // Unlike fromDO there is no null check on getLanProfile, so a DO without a profile throws
        // NullPointerException here.
        lagVO.setProfileId(oswLagDO.getLanProfile().getId());
        lagVO.setProfileName(oswLagDO.getLanProfile().getName());

        // isDisable
        lagVO.setDisable("Disable".equals(lagVO.getProfileName()));

        // Sorts a new list rather than the DO's collection, which keeps its own order; e.g. {8, 2,
        // 5} becomes [2, 5, 8].
        List<Integer> ports = new ArrayList<>(oswLagDO.getPorts());
        ports.sort(Integer::compareTo);

        // The Collection-typed field accepts the sorted List, so this path yields ascending ports
        // while fromDO does no sorting.
        lagVO.setPorts(ports);

        return lagVO;
    }

    public String getId() {
        return id;
    }

    public String getSwitchId() {
        return switchId;
    }

    public String getSwitchMac() {
        return switchMac;
    }

    public String getSite() {
        return site;
    }

    public Integer getLagId() {
        return lagId;
    }

    public String getName() {
        return name;
    }

    public Collection<Integer> getPorts() {
        return ports;
    }

    public Set<Integer> getAllAggregatingPorts() {
        return allAggregatingPorts;
    }

    public Set<Integer> getAllMirroringPorts() {
        return allMirroringPorts;
    }

    public Set<Integer> getAllMirroredPorts() {
        return allMirroredPorts;
    }

    public Integer getLagType() {
        return lagType;
    }

    public OswLagStatusVO getLagStatus() {
        return lagStatus;
    }

    public Boolean getDisable() {
        return disable;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public Boolean getProfileOverrideEnable() {
        return profileOverrideEnable;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public Integer getDuplex() {
        return duplex;
    }

    public Boolean getIgmpSnoopingEnable() {
        return igmpSnoopingEnable;
    }

    public BandCtrlVO getBandCtrl() {
        return bandCtrl;
    }

    public StormCtrlVO getStormCtrl() {
        return stormCtrl;
    }

    public Integer getBandWidthCtrlType() {
        return bandWidthCtrlType;
    }

    public Boolean getSpanningTreeEnable() {
        return spanningTreeEnable;
    }

    public Boolean getLoopbackDetectEnable() {
        return loopbackDetectEnable;
    }

    public Boolean getPortIsolationEnable() {
        return portIsolationEnable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSwitchId(String switchId) {
        this.switchId = switchId;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setLagId(Integer lagId) {
        this.lagId = lagId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPorts(Collection<Integer> ports) {
        this.ports = ports;
    }

    public void setAllAggregatingPorts(Set<Integer> allAggregatingPorts) {
        this.allAggregatingPorts = allAggregatingPorts;
    }

    public void setAllMirroringPorts(Set<Integer> allMirroringPorts) {
        this.allMirroringPorts = allMirroringPorts;
    }

    public void setAllMirroredPorts(Set<Integer> allMirroredPorts) {
        this.allMirroredPorts = allMirroredPorts;
    }

    public void setLagType(Integer lagType) {
        this.lagType = lagType;
    }

    public void setLagStatus(OswLagStatusVO lagStatus) {
        this.lagStatus = lagStatus;
    }

    public void setDisable(Boolean disable) {
        this.disable = disable;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfileOverrideEnable(Boolean profileOverrideEnable) {
        this.profileOverrideEnable = profileOverrideEnable;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }

    public void setIgmpSnoopingEnable(Boolean igmpSnoopingEnable) {
        this.igmpSnoopingEnable = igmpSnoopingEnable;
    }

    public void setBandCtrl(BandCtrlVO bandCtrl) {
        this.bandCtrl = bandCtrl;
    }

    public void setStormCtrl(StormCtrlVO stormCtrl) {
        this.stormCtrl = stormCtrl;
    }

    public void setBandWidthCtrlType(Integer bandWidthCtrlType) {
        this.bandWidthCtrlType = bandWidthCtrlType;
    }

    public void setSpanningTreeEnable(Boolean spanningTreeEnable) {
        this.spanningTreeEnable = spanningTreeEnable;
    }

    public void setLoopbackDetectEnable(Boolean loopbackDetectEnable) {
        this.loopbackDetectEnable = loopbackDetectEnable;
    }

    public void setPortIsolationEnable(Boolean portIsolationEnable) {
        this.portIsolationEnable = portIsolationEnable;
    }

    @Override
    public String toString() {
        // Prints every field through its getter; lagStatus, bandCtrl and stormCtrl use their own
        // toString, and nulls print as null.
        return "OswLagVO(id=" + this.getId() + ", switchId=" + this.getSwitchId() + ", switchMac=" + this.getSwitchMac() + ", site=" + this.getSite() + ", lagId=" + this.getLagId() + ", name=" + this.getName() + ", ports=" + this.getPorts() + ", allAggregatingPorts=" + this.getAllAggregatingPorts() + ", allMirroringPorts=" + this.getAllMirroringPorts() + ", allMirroredPorts=" + this.getAllMirroredPorts() + ", lagType=" + this.getLagType() + ", lagStatus=" + this.getLagStatus() + ", disable=" + this.getDisable() + ", profileId=" + this.getProfileId() + ", profileName=" + this.getProfileName() + ", profileOverrideEnable=" + this.getProfileOverrideEnable() + ", linkSpeed=" + this.getLinkSpeed() + ", duplex=" + this.getDuplex() + ", igmpSnoopingEnable=" + this.getIgmpSnoopingEnable() + ", bandCtrl=" + this.getBandCtrl() + ", stormCtrl=" + this.getStormCtrl() + ", bandWidthCtrlType=" + this.getBandWidthCtrlType() + ", spanningTreeEnable=" + this.getSpanningTreeEnable() + ", loopbackDetectEnable=" + this.getLoopbackDetectEnable() + ", portIsolationEnable=" + this.getPortIsolationEnable() + ")";
    }
}
