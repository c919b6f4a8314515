/*
 * Carries one gateway network entry as JSON, with null fields left out and keys written in the
 * listed order. Equality and hashing compare every field by reflection, inherited ones included.
 * clone() starts from the superclass copy and then gives the copy its own interface id list and
 * its own DHCP settings and DHCP guard objects, so editing those parts of the copy leaves the
 * original alone.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.util.CollectionUtils;

//osg网络设置条目
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id","name", "default", "operation", "purpose", "interface", "vlan",
        "gateway", "netmask", "dhcpServer", "domain", "igmpSnoop", "dhcpGuard",
        "portal","authType","httpsRedirect"})
public class OsgNetworkEntry extends CommonCloneable {
    @JsonProperty("id")
    private Integer entryId;
    @JsonProperty("name")
    private String name;
    // The JSON key default is a Java keyword, so the field needs a different name.
    @JsonProperty("default")
    private Integer defaultNetwork;
    @JsonProperty("operation")
    private Integer operation;
    @JsonProperty("purpose")
    private String purpose;
    @JsonProperty("interface")
    private List<Integer> interfaceIds;
    @JsonProperty("vlan")
    private Integer vlan;
    @JsonProperty("gateway")
    private String gateway;
    @JsonProperty("netmask")
    private String netmask;
    @JsonProperty("dhcpServer")
    private DhcpSettingsConfig dhcpSettings;
    @JsonProperty("domain")
    private String domain;
    @JsonProperty("igmpSnoop")
    private Integer igmpSnoop;
    @JsonProperty("dhcpGuard")
    private DhcpGuardConfig dhcpGuard;
    @JsonProperty("portal")
    private Integer portal;
    @JsonProperty("authType")
    private Integer authType;
    @JsonProperty("httpsRedirect")
    private Integer httpsRedirect;
    // The ipv6 key is not named in JsonPropertyOrder, so Jackson writes it after the ordered keys.
    @JsonProperty("ipv6")
    private OsgLanNetworkIpv6Config osgLanNetworkIpv6Config;


    // Built by reflection from the same fields that equals compares, so the two stay consistent
    // when fields are added.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(final Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object clone() {
        OsgNetworkEntry clone = (OsgNetworkEntry) super.clone();
        List<Integer> interfaceIds = clone.getInterfaceIds();
        // CollectionUtils.isEmpty is true for both null and an empty list, so only a list with
        // elements gets copied. An empty list is left as the superclass copy holds it.
        if (!CollectionUtils.isEmpty(interfaceIds)) {
            List newIds = new ArrayList(interfaceIds.size());
            newIds.addAll(interfaceIds);
            clone.setInterfaceIds(newIds);
        }
        DhcpSettingsConfig dhcpSettings = clone.getDhcpSettings();
        // Each nested DHCP object is cloned separately so the copy does not share it. A null
        // object stays null.
        if (dhcpSettings != null) {
            clone.setDhcpSettings((DhcpSettingsConfig) dhcpSettings.clone());
        }
        DhcpGuardConfig dhcpGuard = clone.getDhcpGuard();
        if (dhcpGuard != null) {
            clone.setDhcpGuard((DhcpGuardConfig) dhcpGuard.clone());
        }
        return clone;
    }
}
