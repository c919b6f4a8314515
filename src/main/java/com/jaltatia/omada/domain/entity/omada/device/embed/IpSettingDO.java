/*
 * Holds a device's IP setup as a nested MongoDB value: a mode, a configured address, mask and
 * gateway, a fallback flag with its own address, mask and gateway, and two DNS servers. Every
 * @Field fixes the stored snake_case key, so renaming a Java field keeps existing documents
 * readable as long as the annotation stays. Accessors are plain and validate nothing, so strings
 * are kept exactly as given.
 */
package com.jaltatia.omada.domain.entity.omada.device.embed;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.springframework.data.mongodb.core.mapping.Field;

public class IpSettingDO {

    @Field("mode")
    private String mode;

    @Field("config_ip")
    private String configIp;

    @Field("config_mask")
    private String configMask;

    @Field("config_gate")
    private String configGate;

    /**
     * Boxed, so it may be null when a stored document lacks the key; unboxing a null here throws
     * NullPointerException.
     */
    @Field("fallback")
    private Boolean fallback;

    @Field("fallback_ip")
    private String fallbackIp;

    @Field("fallback_mask")
    private String fallbackMask;

    @Field("fallback_gate")
    private String fallbackGate;

    /**
     * Stored as preferred_dns even though the Java name and accessors use the capitalised DNS.
     */
    @Field("preferred_dns")
    private String preferredDNS;

    @Field("alternate_dns")
    private String alternateDNS;

    /**
     * ReflectionToStringBuilder lists every field in the form ClassName@hash[name=value,...], so
     * fields added later appear without editing this method.
     */
    @Override
    public String toString() {
        return ReflectionToStringBuilder.reflectionToString(this);
    }

    public String getMode() {
        return mode;
    }

    public String getConfigIp() {
        return configIp;
    }

    public String getConfigMask() {
        return configMask;
    }

    public String getConfigGate() {
        return configGate;
    }

    public Boolean getFallback() {
        return fallback;
    }

    public String getFallbackIp() {
        return fallbackIp;
    }

    public String getFallbackMask() {
        return fallbackMask;
    }

    public String getFallbackGate() {
        return fallbackGate;
    }

    public String getPreferredDNS() {
        return preferredDNS;
    }

    public String getAlternateDNS() {
        return alternateDNS;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setConfigIp(String configIp) {
        this.configIp = configIp;
    }

    public void setConfigMask(String configMask) {
        this.configMask = configMask;
    }

    public void setConfigGate(String configGate) {
        this.configGate = configGate;
    }

    public void setFallback(Boolean fallback) {
        this.fallback = fallback;
    }

    public void setFallbackIp(String fallbackIp) {
        this.fallbackIp = fallbackIp;
    }

    public void setFallbackMask(String fallbackMask) {
        this.fallbackMask = fallbackMask;
    }

    public void setFallbackGate(String fallbackGate) {
        this.fallbackGate = fallbackGate;
    }

    public void setPreferredDNS(String preferredDNS) {
        this.preferredDNS = preferredDNS;
    }

    public void setAlternateDNS(String alternateDNS) {
        this.alternateDNS = alternateDNS;
    }
}
