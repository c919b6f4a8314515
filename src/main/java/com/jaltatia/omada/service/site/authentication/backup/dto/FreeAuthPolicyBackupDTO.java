/*
 * Represents one free auth policy of a site in backup form. PortalBackupUnit builds one per stored
 * FreeAuthPolicyPO through fromPO and collects them in the site's autoFreeAuthPolicies list. Every
 * field is a String or a boxed Integer, so an unset value stays null rather than 0.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;

/**
 * One free auth policy of a site, converted by BeanUtil from FreeAuthPolicyPO.
 */
public class FreeAuthPolicyBackupDTO {
    /**
     * id and site are carried as read. Nothing in this class clears them, unlike
     * AuthRecordBackupUnit, which sets each record id to null before writing.
     */
    private String id;

    /**
     * The owning site's id as copied. PortalBackupUnit only queries by the site and never rewrites
     * this field.
     */
    private String site;

    /**
     * A numeric entry id, kept apart from the string id. Both are copied as they are.
     */
    private Integer entryId;
    /**
     * type and policyType are two distinct Integer codes. Nothing in this class relates them or
     * checks their values.
     */
    private Integer type;
    private String ip;
    /**
     * Held apart from ip and never checked against the address in this class.
     */
    private Integer subnetMask;
    private String url;
    private String clientIp;
    private String clientMac;

    private Integer policyType;
    /**
     * Returns whatever BeanUtil.copyToNewInstance yields for the given policy. PortalBackupUnit
     * calls it once for each policy.
     */
    public static FreeAuthPolicyBackupDTO fromPO(FreeAuthPolicyPO policyPO){
        return BeanUtil.copyToNewInstance(policyPO, FreeAuthPolicyBackupDTO.class);
    }

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public Integer getEntryId() {
        return entryId;
    }

    public Integer getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public Integer getSubnetMask() {
        return subnetMask;
    }

    public String getUrl() {
        return url;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getClientMac() {
        return clientMac;
    }

    public Integer getPolicyType() {
        return policyType;
    }

    /**
     * Stores any value, null included, with no check.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setEntryId(Integer entryId) {
        this.entryId = entryId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSubnetMask(Integer subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public void setPolicyType(Integer policyType) {
        this.policyType = policyType;
    }

    /**
     * Every field is printed, including client IP and MAC.
     */
    @Override
    public String toString() {
        // Fields print in declaration order, each through its getter.
        return "FreeAuthPolicyBackupDTO(id=" + this.getId() + ", site=" + this.getSite() + ", entryId=" + this.getEntryId() + ", type=" + this.getType() + ", ip=" + this.getIp() + ", subnetMask=" + this.getSubnetMask() + ", url=" + this.getUrl() + ", clientIp=" + this.getClientIp() + ", clientMac=" + this.getClientMac() + ", policyType=" + this.getPolicyType() + ")";
    }
}
