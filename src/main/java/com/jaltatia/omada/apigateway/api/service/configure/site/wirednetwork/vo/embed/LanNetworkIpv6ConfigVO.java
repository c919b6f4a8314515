/*
 * Builds the view object for a LAN network's IPv6 settings from its stored form. convertPO2VO
 * copies top-level properties with Spring BeanUtils, then, for an enabled config, creates the one
 * protocol block that proto selects and copies the matching PO block into it.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@KeepClass
@Getter
@Setter
@ToString
public class LanNetworkIpv6ConfigVO {
    /**
     * Selects the protocol block to fill: "dhcpv6", "slaac", "rdnss" or "passthrough", matched
     * case-sensitively.
     */
    private String proto;
    /**
     * Compared against EnableFlag.ENABLE; null counts as not enabled.
     */
    private Integer enable;
    private Dhcpv6VO dhcpv6;
    private SlaacVO slaac;
    private SlaacVO rdnss;
    private PassthroughVO passthrough;

    /**
     * A null PO gives null. Only an enabled config gets a protocol sub-object, and only the one
     * named by proto.
     */
    public static LanNetworkIpv6ConfigVO convertPO2VO(LanNetworkIpv6ConfigPO lanNetworkIpv6ConfigPO) {
        if (lanNetworkIpv6ConfigPO == null) {
            return null;
        }
        LanNetworkIpv6ConfigVO result = new LanNetworkIpv6ConfigVO();
        // Copies only properties whose names and types match; PO properties without a VO
        // counterpart are skipped.
        BeanUtils.copyProperties(lanNetworkIpv6ConfigPO, result);
        // Reads the copied values, so it must follow the copy. Calling equals on the constant
        // keeps a null enable from throwing.
        if (!EnableFlag.ENABLE.equals(result.getEnable()) || result.getProto() == null) {
            return result;
        }
        // An unmatched proto adds no sub-object. rdnss reuses SlaacVO, so both blocks must share
        // field names with SlaacVO.
        switch (result.getProto()) {
            case "dhcpv6":
                // The block is created even when the PO has none, so proto "dhcpv6" with a null PO
                // dhcpv6 yields an empty Dhcpv6VO, not null.
                result.setDhcpv6(new Dhcpv6VO());
                if (lanNetworkIpv6ConfigPO.getDhcpv6() != null) {
                    BeanUtils.copyProperties(lanNetworkIpv6ConfigPO.getDhcpv6(), result.getDhcpv6());
                }
                break;
            case "slaac":
                result.setSlaac(new SlaacVO());
                if (lanNetworkIpv6ConfigPO.getSlaac() != null) {
                    BeanUtils.copyProperties(lanNetworkIpv6ConfigPO.getSlaac(), result.getSlaac());
                }
                break;
            case "rdnss":
                result.setRdnss(new SlaacVO());
                if (lanNetworkIpv6ConfigPO.getRdnss() != null) {
                    BeanUtils.copyProperties(lanNetworkIpv6ConfigPO.getRdnss(), result.getRdnss());
                }
                break;
            case "passthrough":
                result.setPassthrough(new PassthroughVO());
                if (lanNetworkIpv6ConfigPO.getPassthrough() != null) {
                    BeanUtils.copyProperties(lanNetworkIpv6ConfigPO.getPassthrough(), result.getPassthrough());
                }
                break;
        }
        return result;
    }
}
