/*
 * Holds a firewall ACL request body as plain mutable fields, with a getter and setter for each
 * field and a toString that prints them all. Bean Validation annotations mark which fields must be
 * present, the ranges of the numeric codes and the allowed form of name. Through @Valid,
 * validation also descends into the nested port list and the ether-type object. The setters store
 * whatever reference they are given, and no call order is required.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo;

import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.embed.AclPortVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.embed.EtherTypeVO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;

/**
 * Body for one firewall ACL. The constraints below are checked only when a validator runs on the
 * object; the setters never enforce them.
 */
public class AclVO {

    /**
     * id, index and site carry no constraints and may be null on input.
     */
    private String id;
    /**
     * Required but unbounded: any non-null Integer passes, unlike policy, sourceType and the other
     * ranged codes.
     */
    @NotNull(message = "type must not be null")
    private Integer type;
    private Integer index;
    private String site;
    @NotNull(message = "name must not be null")
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$", message = "Parameter [name] should be visible ASCII, between 1 and 128 characters.")
    private String name;
    /**
     * status and biDirectional are boxed Booleans with no constraint, so null is kept distinct
     * from false and still passes validation.
     */
    private Boolean status;
    @NotNull(message = "policy must not be null")
    @Range(max = 1, min = 0)
    private Integer policy;
    @NotNull(message = "protocols must not be null")
    private List<Integer> protocols;
    private Boolean biDirectional;
    /**
     * Accepts 0 to 4 inclusive, and destinationType uses the same bounds. bindingType further down
     * accepts 0 to 2 and may be null.
     */
    @NotNull(message = "sourceType must not be null")
    @Range(min = 0, max = 4)
    private Integer sourceType;
    /**
     * Must be present but may be empty, and destinationIds follows the same rule.
     */
    @NotNull(message = "sourceType must not be null")
    private List<String> sourceIds;
    @NotNull(message = "destinationType must not be null")
    @Range(min = 0, max = 4)
    private Integer destinationType;
    @NotNull(message = "destinationIds must not be null")
    private List<String> destinationIds;
    @Range(min = 0, max = 2)
    private Integer bindingType;
    @Valid
    private List<AclPortVO> customAclPorts;
    private String networkId;
    @Valid
    private EtherTypeVO etherType;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public Integer getIndex() {
        return index;
    }

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getPolicy() {
        return policy;
    }

    public List<Integer> getProtocols() {
        return protocols;
    }

    public Boolean getBiDirectional() {
        return biDirectional;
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

    public Integer getBindingType() {
        return bindingType;
    }

    public List<AclPortVO> getCustomAclPorts() {
        return customAclPorts;
    }

    public String getNetworkId() {
        return networkId;
    }

    public EtherTypeVO getEtherType() {
        return etherType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setPolicy(Integer policy) {
        this.policy = policy;
    }

    /**
     * The caller's list is stored as is, not copied, so later changes to that list show through
     * getProtocols. The same holds for the other list setters.
     */
    public void setProtocols(List<Integer> protocols) {
        this.protocols = protocols;
    }

    public void setBiDirectional(Boolean biDirectional) {
        this.biDirectional = biDirectional;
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

    public void setBindingType(Integer bindingType) {
        this.bindingType = bindingType;
    }

    public void setCustomAclPorts(List<AclPortVO> customAclPorts) {
        this.customAclPorts = customAclPorts;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setEtherType(EtherTypeVO etherType) {
        this.etherType = etherType;
    }

    /**
     * Fields are read through the getters, so a subclass overriding a getter changes the output.
     * Null fields print as null, so a fresh instance prints AclVO(id=null, type=null, ...).
     */
    @Override
    public String toString() {
        // Lists and nested objects are printed through their own toString.
        return "AclVO(id=" + this.getId() + ", type=" + this.getType() + ", index=" + this.getIndex() + ", site=" + this.getSite() + ", name=" + this.getName() + ", status=" + this.getStatus() + ", policy=" + this.getPolicy() + ", protocols=" + this.getProtocols() + ", biDirectional=" + this.getBiDirectional() + ", sourceType=" + this.getSourceType() + ", sourceIds=" + this.getSourceIds() + ", destinationType=" + this.getDestinationType() + ", destinationIds=" + this.getDestinationIds() + ", bindingType=" + this.getBindingType() + ", customAclPorts=" + this.getCustomAclPorts() + ", networkId=" + this.getNetworkId() + ", etherType=" + this.getEtherType() + ")";
    }
}
