/*
 * Holds one policy routing rule as a document in the policyrouting collection. Each rule records
 * its site, name, index, status, protocols and outgoing interface choice, plus source and
 * destination selectors. Identity is the MongoDB id alone: equals and hashCode ignore every other
 * field, so two copies of one stored rule compare equal even if one was edited in memory. Fields
 * without @Field keep their Java names as document keys, and the rest map to snake_case keys.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "policyrouting")
public class PolicyRoutingDO extends BaseEntryDO {
    @Id
    private String id;

    /**
     * Marked for a single-field index on site, so queries that filter rules by site can use that
     * index.
     */
    @Indexed
    private String site;

    private String name;

    private Integer index;

    private Boolean status;

    /**
     * A list, so one rule can carry several protocol codes at once.
     */
    private List<Integer> protocols;

    private Integer interfaceType;

    @Field("wan_port_id")
    private Integer wanPortId;

    @Field("vpn_id")
    private String vpnId;

    /**
     * 指定接口WAN口全失效时,指定接口流量通过主WAN口传输.只有当wan_port_id不为0时候才有意义
     */
    @Field("backup_interface")
    private Boolean backupInterface;

    /**
     * An integer code paired with source_ids; nothing here checks that the type and the ids agree.
     */
    @Field("source_type")
    private Integer sourceType;

    @Field("source_ids")
    private List<String> sourceIds;

    /**
     * Paired with destination_ids in the same way as the source pair above, and likewise unchecked
     * here.
     */
    @Field("destination_type")
    private Integer destinationType;

    @Field("destination_ids")
    private List<String> destinationIds;

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a
     * PolicyRoutingDO, and then compares ids only. This object's id must be non-null, because
     * id.equals is called on it directly. Example: two instances with id "a" but names "x" and "y"
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PolicyRoutingDO prdo = (PolicyRoutingDO) o;
        return id.equals(prdo.id);
    }

    /**
     * Derived from id alone to stay consistent with equals. Calling it while id is still null, as
     * on a new unsaved rule, throws NullPointerException, so such an object cannot be put in a
     * HashSet or used as a HashMap key.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    public Integer getIndex() {
        return index;
    }

    public Boolean getStatus() {
        return status;
    }

    public List<Integer> getProtocols() {
        return protocols;
    }

    public Integer getInterfaceType() {
        return interfaceType;
    }

    public Integer getWanPortId() {
        return wanPortId;
    }

    public String getVpnId() {
        return vpnId;
    }

    public Boolean getBackupInterface() {
        return backupInterface;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public List<String> getSourceIds() {
        return sourceIds;
    }

    public Integer getDestinationType() {
        return destinationType;
    }

    public List<String> getDestinationIds() {
        return destinationIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setProtocols(List<Integer> protocols) {
        this.protocols = protocols;
    }

    public void setInterfaceType(Integer interfaceType) {
        this.interfaceType = interfaceType;
    }

    public void setWanPortId(Integer wanPortId) {
        this.wanPortId = wanPortId;
    }

    public void setVpnId(String vpnId) {
        this.vpnId = vpnId;
    }

    public void setBackupInterface(Boolean backupInterface) {
        this.backupInterface = backupInterface;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceIds(List<String> sourceIds) {
        this.sourceIds = sourceIds;
    }

    public void setDestinationType(Integer destinationType) {
        this.destinationType = destinationType;
    }

    public void setDestinationIds(List<String> destinationIds) {
        this.destinationIds = destinationIds;
    }

    /**
     * Prints the inherited BaseEntryDO state first through super.toString(), then every field of
     * this class in declaration order.
     */
    @Override
    public String toString() {
        return "PolicyRoutingDO(super=" + super.toString()
                + ", id=" + getId()
                + ", site=" + getSite()
                + ", name=" + getName()
                + ", index=" + getIndex()
                + ", status=" + getStatus()
                + ", protocols=" + getProtocols()
                + ", interfaceType=" + getInterfaceType()
                + ", wanPortId=" + getWanPortId()
                + ", vpnId=" + getVpnId()
                + ", backupInterface=" + getBackupInterface()
                + ", sourceType=" + getSourceType()
                + ", sourceIds=" + getSourceIds()
                + ", destinationType=" + getDestinationType()
                + ", destinationIds=" + getDestinationIds()
                + ")";
    }
}
