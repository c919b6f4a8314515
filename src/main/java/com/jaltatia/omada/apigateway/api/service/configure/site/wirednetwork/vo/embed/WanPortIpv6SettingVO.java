/*
 * Converts a stored WAN port IPv6 setting into a value object, and checks whether a gateway
 * supports WAN IPv6 settings. convertPO2VO copies the top-level fields by name. Then, only when
 * the port is enabled and a proto is set, it builds the single nested object that matches proto.
 * Bean validation requires portId and enable, and checks each nested object only when it is
 * present.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.compatible.GatewayComponent;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.BeanUtils;

@KeepClass
public class WanPortIpv6SettingVO {

    /**
     * A null portId fails validation with this message before any conversion or use.
     */
    @NotNull(message = "PortId [portId] should not be null.")
    private Integer portId;

    @NotNull(message = "ipv6Enable should not be null.")
    private Integer enable;
    /**
     * Not validated here, so any string is accepted. convertPO2VO builds a nested object only for
     * "static", "pppoe", "dynamic" or "6to4Tunnel", matched exactly and case-sensitively.
     */
    private String proto;
    @Valid
    private Ipv6DynamicVO ipv6Dynamic;
    @Valid
    private Ipv6PppoeVO ipv6Pppoe;
    @Valid
    private Ipv6TunnelVO ipv6Tunnel;
    @Valid
    private Ipv6StaticVO ipv6Static;

    /**
     * A null PO returns null. Otherwise the result always carries the PO's top-level fields, such
     * as portId, enable and proto.
     */
    public static WanPortIpv6SettingVO convertPO2VO(WanPortIpv6SettingPO po){
        if (po == null){
            return null;
        }
        WanPortIpv6SettingVO vo = new WanPortIpv6SettingVO();
        // This copies by matching property names, so the switch below reads enable and proto from
        // the VO as copied from the PO.
        BeanUtils.copyProperties(po, vo);
        // A disabled port, or one with no proto, returns here with no nested object built. For
        // example, enable ENABLE with proto "pppoe" goes on and fills only ipv6Pppoe, while any
        // enable value other than ENABLE stops here.
        if (!EnableFlag.ENABLE.equals(vo.getEnable()) || vo.getProto() == null){
            return vo;
        }
        // The case labels must match the stored proto strings exactly, because String switch
        // compares with equals.
        switch (vo.getProto()){
            case "static":
                // Spring's BeanUtils.copyProperties rejects a null source, so a missing PO
                // sub-object is skipped. The same applies to each case below.
                vo.ipv6Static = new Ipv6StaticVO();
                if (po.getIpv6Static() != null){
                    BeanUtils.copyProperties(po.getIpv6Static(), vo.ipv6Static);
                }
                break;
            case "pppoe":
                vo.ipv6Pppoe = new Ipv6PppoeVO();
                if (po.getIpv6Pppoe() != null){
                    BeanUtils.copyProperties(po.getIpv6Pppoe(), vo.ipv6Pppoe);
                }
                break;
            case "dynamic":
                vo.ipv6Dynamic = new Ipv6DynamicVO();
                if (po.getIpv6Dynamic() != null){
                    BeanUtils.copyProperties(po.getIpv6Dynamic(), vo.ipv6Dynamic);
                }
                break;
            case "6to4Tunnel":
                vo.ipv6Tunnel = new Ipv6TunnelVO();
                if (po.getIpv6Tunnel() != null){
                    BeanUtils.copyProperties(po.getIpv6Tunnel(), vo.ipv6Tunnel);
                }
                break;
            // An unknown proto builds no nested object and keeps the VO as the copy left it.
            default:
        }
        return vo;
    }

    /**
     * Compares the gateway's reported wanIpv6 component version with the required one. For
     * example, a version of 3 against a minimum of 2 gives true.
     */
    public static boolean checkGwIsSupportWanIpv6(GatewayDO gatewayDO){
        // gatewayDO must be non-null, since getMac is called on it directly.
        return DeviceQueries.getComponentCount(gatewayDO.getMac(), GatewayComponent.SET_WAN_IPV6) >= GatewayComponent.SET_WAN_IPV6.getVersion();
    }

    public Integer getPortId() {
        return this.portId;
    }

    public Integer getEnable() {
        return this.enable;
    }

    public String getProto() {
        return this.proto;
    }

    public Ipv6DynamicVO getIpv6Dynamic() {
        return this.ipv6Dynamic;
    }

    public Ipv6PppoeVO getIpv6Pppoe() {
        return this.ipv6Pppoe;
    }

    public Ipv6TunnelVO getIpv6Tunnel() {
        return this.ipv6Tunnel;
    }

    public Ipv6StaticVO getIpv6Static() {
        return this.ipv6Static;
    }

    public void setPortId(Integer portId) {
        this.portId = portId;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public void setIpv6Dynamic(Ipv6DynamicVO ipv6Dynamic) {
        this.ipv6Dynamic = ipv6Dynamic;
    }

    public void setIpv6Pppoe(Ipv6PppoeVO ipv6Pppoe) {
        this.ipv6Pppoe = ipv6Pppoe;
    }

    public void setIpv6Tunnel(Ipv6TunnelVO ipv6Tunnel) {
        this.ipv6Tunnel = ipv6Tunnel;
    }

    public void setIpv6Static(Ipv6StaticVO ipv6Static) {
        this.ipv6Static = ipv6Static;
    }

    /**
     * Nested objects print through their own toString, and null fields print as "null".
     */
    public String toString() {
        return "WanPortIpv6SettingVO(portId=" + this.getPortId() + ", enable=" + this.getEnable() + ", proto=" + this.getProto() + ", ipv6Dynamic=" + this.getIpv6Dynamic() + ", ipv6Pppoe=" + this.getIpv6Pppoe() + ", ipv6Tunnel=" + this.getIpv6Tunnel() + ", ipv6Static=" + this.getIpv6Static() + ")";
    }
}
