/*
 * Carries one DDNS entry as a gateway reports it, filled by copying same-named properties from the
 * inform message, plus lastUpdated, which DDnsCache stamps. DDnsCache uses equals to decide
 * whether an entry changed. That is why equals compares entryId, status, ip and domain names but
 * not lastUpdated.
 */
package com.jaltatia.omada.ddns.monitor.dto;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * DTO of DDns objects
 */
public class OsgDDnsDTO {

    private Integer entryId;
    private Integer status;
    private String ip;
    private List<String> domainName;
    /**
     * Epoch milliseconds taken from the controller clock in DDnsCache, not a value the device
     * sends.
     */
    private Long lastUpdated;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof OsgDDnsDTO)) {
            return false;
        }

        OsgDDnsDTO other = (OsgDDnsDTO) obj;

        // Domain names are compared as lists, so order matters: the same names in a different
        // order count as a change and reset lastUpdated.
        if (!ObjectUtils.equals(other.getDomainName(), domainName)) {
            return false;
        }

        if (!StringUtils.equals(other.getIp(), ip)) {
            return false;
        }

        // ObjectUtils.equals treats two nulls as equal, so entries that both lack an id or a
        // status still match on those fields.
        return ObjectUtils.equals(other.getEntryId(), entryId)
                && ObjectUtils.equals(other.getStatus(), status);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public Integer getEntryId() {
        return entryId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getIp() {
        return ip;
    }

    public List<String> getDomainName() {
        return domainName;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public void setEntryId(Integer entryId) {
        this.entryId = entryId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDomainName(List<String> domainName) {
        this.domainName = domainName;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public String toString() {
        return "OsgDDnsDTO(entryId=" + this.getEntryId() + ", status=" + this.getStatus() + ", ip=" + this.getIp() + ", domainName=" + this.getDomainName() + ", lastUpdated=" + this.getLastUpdated() + ")";
    }
}
