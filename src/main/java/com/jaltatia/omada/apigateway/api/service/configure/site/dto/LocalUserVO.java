/*
 * Carries a local portal user between the API and the stored LocalUserDO, along with the
 * validation applied to incoming bodies. Both converters copy every property whose name and type
 * match in the two classes using Spring's BeanUtils, then handle the portal list separately.
 * Limits on names, rates, traffic and user counts are declared on the fields, and
 * trafficLimitEnable is the only field that must be present. portalNames is written into responses
 * but ignored when a request body is read.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.LocalUserBindingType;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;
import org.springframework.beans.BeanUtils;

public class LocalUserVO {

    private String id;

    private String site;

    /**
     * Either a single visible non-space character, or 2 to 128 characters whose first and last are
     * visible non-space and whose middle may contain spaces; Length repeats the 1 to 128 bound
     * with a readable message.
     */
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$")
    @Length(min = 1, max = 128, message = "Length of UserName is from 1 to 128.")
    private String userName;

    /**
     * Only the length is checked; a null password passes this constraint.
     */
    @Length(min = 1, max = 128, message = "Length of PassWord is from 1 to 128.")
    private String password;

    private Boolean enable;

    private Long expirationTime;

    /**
     * Starts at LocalUserBindingType.DEFAULT, so a body that omits bindingType keeps that value
     * instead of null, and the property copy carries it into the DO.
     */
    private Integer bindingType = LocalUserBindingType.DEFAULT;

    private String macAddress;

    /**
     * When present must be 1 to 2048; null passes.
     */
    @Range(min = 1, max = 2048, message = "Value of Maximum Users is from 1 to 2048.")
    private Integer maxUsers;

    /**
     * Up to 128 characters; an empty name is accepted.
     */
    @Length(min = 0, max = 128, message = "Length of Name is from 1 to 128.")
    private String name;

    /**
     * Up to 20 characters; empty is accepted.
     */
    @Length(min = 0, max = 20, message = "Length of Telephone is from 1 to 20.")
    private String phone;

    private Boolean downLimitEnable;

    /**
     * Bounded to 0 through 10485760, so 10240 passes and 10485761 is rejected; no constraint here
     * ties the value to downLimitEnable.
     */
    @Range(min = 0, max = 10485760, message = "Value of limit is from 0 to 10485760 Kbps.")
    private Long downLimit;

    private Boolean upLimitEnable;

    /**
     * Same bound as downLimit; nothing here links it to upLimitEnable.
     */
    @Range(min = 0, max = 10485760, message = "Value of limit is from 0 to 10485760 Kbps.")
    private Long upLimit;

    /**
     * The one required field: a body without trafficLimitEnable fails validation.
     */
    @NotNull
    private Boolean trafficLimitEnable;

    /**
     * Bounded 0 to 10485760 like the rate limits; null passes.
     */
    @Range(min = 0, max = 10485760, message = "Value of limit is from 1 to 10485760 MB.")
    private Long trafficLimit;

    private Boolean trafficLeft;

    private Long trafficUsed;

    private Integer trafficLimitFrequency;

    private Integer used;

    /**
     * Defaults to false, so a new view reads as not overtime until a copy or setter changes it.
     */
    private Boolean overtime = false;

    private String rateLimitId;

    private List<String> portals;

    /**
     * READ_ONLY makes Jackson write portalNames into responses but skip it when reading a request,
     * so clients cannot set it.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private List<String> portalNames;

    /**
     * Builds a new DO by the shallow name-and-type property copy, then replaces its portal list
     * with a fresh ArrayList holding the same entries, so the DO does not share the view's list
     * instance.
     */
    public static LocalUserDO convertToLocalUserDO(LocalUserVO lum) {

        LocalUserDO ludo = new LocalUserDO();
        BeanUtils.copyProperties(lum,ludo);
        ludo.setPortals(Lists.newArrayList(lum.getPortals()));
        return ludo;
    }

    /**
     * Builds a new view from a DO by the same shallow property copy, so any list copied this way
     * is the same instance the DO held at copy time.
     */
    public static LocalUserVO convertFromLocalUser(LocalUserDO lu) {

        LocalUserVO vo = new LocalUserVO();
        BeanUtils.copyProperties(lu, vo);
        lu.setPortals(Lists.newArrayList(vo.getPortals()));
        return vo;
    }

    public String toString() {
        return "LocalUserVO(id=" + this.getId() + ", site=" + this.getSite() + ", userName=" + this.getUserName() + ", password=" + this.getPassword() + ", enable=" + this.getEnable() + ", expirationTime=" + this.getExpirationTime() + ", bindingType=" + this.getBindingType() + ", macAddress=" + this.getMacAddress() + ", maxUsers=" + this.getMaxUsers() + ", name=" + this.getName() + ", phone=" + this.getPhone() + ", downLimitEnable=" + this.getDownLimitEnable() + ", downLimit=" + this.getDownLimit() + ", upLimitEnable=" + this.getUpLimitEnable() + ", upLimit=" + this.getUpLimit() + ", trafficLimitEnable=" + this.getTrafficLimitEnable() + ", trafficLimit=" + this.getTrafficLimit() + ", trafficLeft=" + this.getTrafficLeft() + ", trafficUsed=" + this.getTrafficUsed() + ", trafficLimitFrequency=" + this.getTrafficLimitFrequency()
            + ", used=" + this.getUsed() + ", overtime=" + this.getOvertime() + ", rateLimitId=" + this.getRateLimitId() + ", portals=" + this.getPortals() + ", portalNames=" +
            this.getPortalNames() + ")";
    }

    public String getId() {
        return id;
    }
    public String getSite() {
        return site;
    }
    public String getUserName() {
        return userName;
    }
    public String getPassword() {
        return password;
    }
    public Boolean getEnable() {
        return enable;
    }
    public Long getExpirationTime() {
        return expirationTime;
    }
    public Integer getBindingType() {
        return bindingType;
    }
    public String getMacAddress() {
        return macAddress;
    }
    public Integer getMaxUsers() {
        return maxUsers;
    }
    public String getName() {
        return name;
    }
    public String getPhone() {
        return phone;
    }
    public Boolean getDownLimitEnable() {
        return downLimitEnable;
    }
    public Long getDownLimit() {
        return downLimit;
    }
    public Boolean getUpLimitEnable() {
        return upLimitEnable;
    }
    public Long getUpLimit() {
        return upLimit;
    }
    public Boolean getTrafficLimitEnable() {
        return trafficLimitEnable;
    }
    public Long getTrafficLimit() {
        return trafficLimit;
    }
    public Boolean getTrafficLeft() {
        return trafficLeft;
    }
    public Long getTrafficUsed() {
        return trafficUsed;
    }
    public Integer getTrafficLimitFrequency() {
        return trafficLimitFrequency;
    }
    public Integer getUsed() {
        return used;
    }
    public Boolean getOvertime() {
        return overtime;
    }
    public String getRateLimitId() {
        return rateLimitId;
    }
    public List<String> getPortals() {
        return portals;
    }
    public List<String> getPortalNames() {
        return portalNames;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setSite(String site) {
        this.site = site;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }
    public void setBindingType(Integer bindingType) {
        this.bindingType = bindingType;
    }
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
    public void setMaxUsers(Integer maxUsers) {
        this.maxUsers = maxUsers;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setDownLimitEnable(Boolean downLimitEnable) {
        this.downLimitEnable = downLimitEnable;
    }
    public void setDownLimit(Long downLimit) {
        this.downLimit = downLimit;
    }
    public void setUpLimitEnable(Boolean upLimitEnable) {
        this.upLimitEnable = upLimitEnable;
    }
    public void setUpLimit(Long upLimit) {
        this.upLimit = upLimit;
    }
    public void setTrafficLimitEnable(Boolean trafficLimitEnable) {
        this.trafficLimitEnable = trafficLimitEnable;
    }
    public void setTrafficLimit(Long trafficLimit) {
        this.trafficLimit = trafficLimit;
    }
    public void setTrafficLeft(Boolean trafficLeft) {
        this.trafficLeft = trafficLeft;
    }
    public void setTrafficUsed(Long trafficUsed) {
        this.trafficUsed = trafficUsed;
    }
    public void setTrafficLimitFrequency(Integer trafficLimitFrequency) {
        this.trafficLimitFrequency = trafficLimitFrequency;
    }
    public void setUsed(Integer used) {
        this.used = used;
    }
    public void setOvertime(Boolean overtime) {
        this.overtime = overtime;
    }
    public void setRateLimitId(String rateLimitId) {
        this.rateLimitId = rateLimitId;
    }
    public void setPortals(List<String> portals) {
        this.portals = portals;
    }
    public void setPortalNames(List<String> portalNames) {
        this.portalNames = portalNames;
    }
}
