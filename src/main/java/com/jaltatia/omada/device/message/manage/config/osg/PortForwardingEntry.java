/*
 * Describes one port forwarding rule as a Jackson-mapped list entry, where null fields are left
 * out of the JSON. Equality and hashing compare every field by reflection. clone gives the copy
 * its own two lists, so changing the list fields of one object does not change the other.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import lombok.ToString;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
@ToString(callSuper = true)
public class PortForwardingEntry extends BaseListEntry {

    /**
     * 是否启用
     */
    @JsonProperty("enable")
    private String enable;
    // Serialized under the JSON key "from"; while this Integer is null, the key is omitted.
    @JsonProperty("from")
    private Integer from;
    /**
     * 限制的Ip地址或Ip地址段
     */
    @JsonProperty("fromAddr")
    private List<String> limitedAddresses;
    /**
     * 导向DMZ
     */
    @JsonProperty("dmz")
    private Integer dMZ;
    // Held under the key "interface", which is a Java keyword and so cannot be a field name; each
    // element is an Integer id.
    @JsonProperty("interface")
    private List<Integer> interfaceWanPortId;
    /**
     * 转发到的单一Ip地址
     */
    @JsonProperty("ipaddr")
    private String forwardIp;
    @JsonProperty("externalPort")
    private String externalPort;
    // The JSON key is "internalPort" while the field is forwardPort. Renaming the field keeps the
    // wire format, but editing the annotation changes it.
    @JsonProperty("internalPort")
    private String forwardPort;
    /**
     * 协议
     */
    @JsonProperty("protocol")
    private Integer protocol;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public Object clone(){
        PortForwardingEntry result = (PortForwardingEntry) super.clone();
        // Each list field on the copy is replaced with a new ArrayList holding the same elements.
        // String and Integer are immutable, so copying the references is enough, and a null list
        // stays null.
        List<String> fromAddr = result.getLimitedAddresses();
        if(Objects.nonNull(fromAddr)){
            result.setLimitedAddresses(new ArrayList<>(fromAddr));
        }
        List<Integer> interfaces = result.getInterfaceWanPortId();
        if(Objects.nonNull(interfaces)){
            result.setInterfaceWanPortId(new ArrayList<>(interfaces));
        }
        return result;
    }
}
