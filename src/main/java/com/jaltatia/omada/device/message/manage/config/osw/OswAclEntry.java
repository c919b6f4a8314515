/*
 * Describes one ACL rule for Jackson mapping: its position in the rule list, a policy, the
 * protocols it matches, typed source and destination lists, port and LAG id sets, a network id, an
 * IPsec value and an ether type. Several JSON names differ from the Java names; for example
 * "position" is read into index and "service" into protocols. Null fields are omitted, and
 * properties missing from the listed order are written after the listed ones. Equality and hashing
 * use reflection over every field, and clone copies each collection so the clone shares none with
 * the original.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "position", "operation", "policy", "service", "srcType", "source", "dstType", "destination", "ipsec"})
public class OswAclEntry extends BaseListEntry {

    @JsonProperty("position")
    private Integer       index;     // 数组下标，用于标记顺序

    @JsonProperty("policy")
    private Integer       policy;    // 0 强制转发, 1 拒绝可转发,2 拒绝不可转发， 3 只禁止通过接口转发

    @JsonProperty("service")
    private List<Integer> protocols; // 协议类型， 0 表示所有协议, 1 表示常用协议, 2 表示mac地址配置, 其他接具体的协议号

    @JsonProperty("srcType")
    private Integer       sourceType; // 0 ip地址组，1 子网组， 2 mac地址组， 3 单个mac地址， 4 mac地址范围， 255 表示所有ip地址

    // As a raw List it takes whatever JSON values arrive, such as strings or numbers, so readers
    // must check the element type against sourceType before casting.
    @JsonProperty("source")
    private List          source;     // 具体的内容

    @JsonProperty("dstType")
    private Integer       destinationType;  // 见source

    @JsonProperty("destination")
    private List          destination; // 见source

    @JsonProperty("bindType")
    private Integer       bindingType;

    // These sets, unlike the lists above, drop duplicate ids and compare without regard to order.
    @JsonProperty("portIds")
    private Set<Integer>  portIds;

    @JsonProperty("lagIds")
    private Set<Integer>  lagIds;

    @JsonProperty("networkId")
    private Integer       networkId;

    @JsonProperty("ipsec")
    private Integer       ipSec;

    @JsonProperty("etherType")
    private String        etherType;

    @Override
    public int hashCode() {
        // Reflection hashing includes every field, parent ones too, so it always agrees with the
        // reflection equals below.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Lists compare in order and sets without it: protocols [6, 17] and [17, 6] make two rules
        // unequal, while portIds {1, 2} and {2, 1} do not.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        OswAclEntry aclEntry = (OswAclEntry) super.clone();
        // Each non-null collection is copied into a new ArrayList or HashSet, so edits to the
        // clone's collections leave the original's alone; the elements themselves are shared, so
        // any mutable objects inside source or destination stay common to both.
        if (aclEntry.getProtocols() != null) {
            aclEntry.setProtocols(new ArrayList<>(aclEntry.getProtocols()));
        }
        if (aclEntry.getSource() != null) {
            aclEntry.setSource(new ArrayList<>(aclEntry.getSource()));
        }
        if (aclEntry.getDestination() != null) {
            aclEntry.setDestination(new ArrayList<>(aclEntry.getDestination()));
        }
        if (aclEntry.getLagIds() != null) {
            // The copy is always a HashSet, so its iteration order, and with it the order the ids
            // are serialized in, may differ from the original set's.
            aclEntry.setLagIds(new HashSet<>(aclEntry.getLagIds()));
        }
        if (aclEntry.getPortIds() != null) {
            aclEntry.setPortIds(new HashSet<>(aclEntry.getPortIds()));
        }
        return aclEntry;
    }

    public Integer getIndex() {
        return this.index;
    }

    public Integer getPolicy() {
        return this.policy;
    }

    public List<Integer> getProtocols() {
        return this.protocols;
    }

    public Integer getSourceType() {
        return this.sourceType;
    }

    public List getSource() {
        return this.source;
    }

    public Integer getDestinationType() {
        return this.destinationType;
    }

    public List getDestination() {
        return this.destination;
    }

    public Integer getBindingType() {
        return this.bindingType;
    }

    public Set<Integer> getPortIds() {
        return this.portIds;
    }

    public Set<Integer> getLagIds() {
        return this.lagIds;
    }

    public Integer getNetworkId() {
        return this.networkId;
    }

    public Integer getIpSec() {
        return this.ipSec;
    }

    public String getEtherType() {
        return this.etherType;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setPolicy(Integer policy) {
        this.policy = policy;
    }

    public void setProtocols(List<Integer> protocols) {
        this.protocols = protocols;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSource(List source) {
        this.source = source;
    }

    public void setDestinationType(Integer destinationType) {
        this.destinationType = destinationType;
    }

    public void setDestination(List destination) {
        this.destination = destination;
    }

    public void setBindingType(Integer bindingType) {
        this.bindingType = bindingType;
    }

    public void setPortIds(Set<Integer> portIds) {
        this.portIds = portIds;
    }

    public void setLagIds(Set<Integer> lagIds) {
        this.lagIds = lagIds;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public void setIpSec(Integer ipSec) {
        this.ipSec = ipSec;
    }

    public void setEtherType(String etherType) {
        this.etherType = etherType;
    }

    // Prints every field declared in this class under its Java name rather than its JSON name;
    // inherited fields are not included.
    public String toString() {
        return "OswAclEntry(index=" + this.getIndex() + ", policy=" + this.getPolicy() + ", protocols=" + this.getProtocols() + ", sourceType=" + this.getSourceType() + ", source=" + this.getSource() + ", destinationType=" + this.getDestinationType() + ", destination=" + this.getDestination() + ", bindingType=" + this.getBindingType() + ", portIds=" + this.getPortIds() + ", lagIds=" + this.getLagIds() +
               ", networkId=" + this.getNetworkId() + ", ipSec=" + this.getIpSec() + ", etherType=" + this.getEtherType() + ")";
    }
}
