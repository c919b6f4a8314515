/*
 * Describes a LAN network's IPv6 setup. The proto string names the active mode, and one of the
 * nested dhcpv6, slaac, rdnss or passthrough objects holds that mode's details. The three ByProto
 * readers switch on proto and pull a prefix id, a port id or a prefix from the matching
 * sub-object, so callers need not branch on the mode. Equality and hashing cover all six fields.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.constant.LanConstant;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@KeepClass
public class LanNetworkIpv6ConfigPO {
    private String proto;
    private Integer enable;
    private Dhcpv6PO dhcpv6;
    private SlaacPO slaac;
    /**
     * rdnss reuses the SlaacPO shape, so the slaac and rdnss cases call the same getters.
     */
    private SlaacPO rdnss;
    private PassthroughPO passthrough;

    /**
     * Sets only enable, leaving proto and every nested object null, so each ByProto reader returns
     * null on a fresh default.
     */
    public static LanNetworkIpv6ConfigPO getDefaultPO() {
        LanNetworkIpv6ConfigPO po = new LanNetworkIpv6ConfigPO();
        po.setEnable(LanConstant.DEFAULT_IPV6_ENABLE);
        return po;
    }

    // Reads the value from the sub-configuration selected by proto
    public Integer getPreIdByProto() {
        if (proto == null) {
            return null;
        } else {
            switch (proto) {
                case "slaac":
                    // The matching sub-object must be set: a proto of slaac with a null slaac
                    // throws NullPointerException.
                    return slaac.getPreId();
                case "rdnss":
                    return rdnss.getPreId();
                // Matching is exact and case-sensitive; dhcpv6, passthrough or any other value
                // yields null.
                default:
                    return null;
            }
        }
    }

    public Integer getPortIdByProto() {
        if (proto == null) {
            return null;
        } else {
            switch (proto) {
                case "slaac":
                    return slaac.getPortId();
                case "rdnss":
                    return rdnss.getPortId();
                // passthrough is handled here but not in the preId or prefix readers, which return
                // null for it.
                case "passthrough":
                    return passthrough.getPortId();
                default:
                    return null;
            }
        }
    }

    /**
     * Uses the same dispatch as getPreIdByProto: a slaac or rdnss proto returns that object's
     * prefix string, and any other mode returns null.
     */
    public String getPrefixByProto() {
        if (proto == null) {
            return null;
        } else {
            switch (proto) {
                case "slaac":
                    return slaac.getPrefix();
                case "rdnss":
                    return rdnss.getPrefix();
                default:
                    return null;
            }
        }
    }
}
