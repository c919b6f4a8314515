/*
 * Maps one document of the freeauthpolicy MongoDB collection, a top-level document unlike the
 * embedded settings beside it. Each policy belongs to a site id and carries integer type codes
 * plus address values: an IP with subnet mask, a URL, and a client IP and MAC. The class only maps
 * and exposes these values; no code here ties fields to a type or checks them.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "freeauthpolicy")
public class FreeAuthPolicyPO extends BaseEntryDO {
    @Id
    private String id;

    /**
     * Declares an ascending, non-unique index on site, so queries filtered by site can use it and
     * one site may own many policies.
     */
    @Indexed
    @Field("site")
    private String site;

    /**
     * type and policyType are separate integer codes, and neither has its values defined in this
     * class.
     */
    @Field("type")
    private Integer type;

    @Field("ip")
    private String ip;

    /**
     * Kept as an Integer apart from ip; nothing here checks its range or its fit with the address.
     */
    @Field("subnet_mask")
    private Integer subnetMask;

    @Field("url")
    private String url;

    @Field("client_ip")
    private String clientIp;

    @Field("client_mac")
    private String clientMac;

    @Field("policy_type")
    private Integer policyType;

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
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

    @Override
    public String toString() {
        return "FreeAuthPolicyPO(id=" + this.getId() + ", site=" + this.getSite() + ", type=" + this.getType() + ", ip=" + this.getIp() + ", subnetMask=" + this.getSubnetMask() + ", url=" + this.getUrl() + ", clientIp=" + this.getClientIp() + ", clientMac=" + this.getClientMac() + ", policyType=" + this.getPolicyType() + ")";
    }
}
