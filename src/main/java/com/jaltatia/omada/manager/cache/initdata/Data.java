/*
 * Root object that Jackson binds the init JSON into, with the globalSetting, siteSetting and
 * config sections. Equality and hash are computed by reflection over all three fields.
 */
package com.jaltatia.omada.manager.cache.initdata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@KeepClass
public class Data {

    @JsonProperty("globalSetting")
    private GlobalSettingData globalSetting;

    @JsonProperty("siteSetting")
    private SiteSettingData siteSetting;

    @JsonProperty("config")
    private ConfigData config;

    /**
     * HashCodeBuilder reads every field by reflection, so the hash depends on the nested objects'
     * own hashCode methods.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * EqualsBuilder compares every field by reflection using each field value's equals, so two
     * Data objects match only if their nested objects define equality.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public GlobalSettingData getGlobalSetting() {
        return this.globalSetting;
    }

    public SiteSettingData getSiteSetting() {
        return this.siteSetting;
    }

    public ConfigData getConfig() {
        return this.config;
    }

    public void setGlobalSetting(final GlobalSettingData globalSetting) {
        this.globalSetting = globalSetting;
    }

    public void setSiteSetting(final SiteSettingData siteSetting) {
        this.siteSetting = siteSetting;
    }

    public void setConfig(final ConfigData config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "Data(globalSetting=" + this.getGlobalSetting() + ", siteSetting=" + this.getSiteSetting() + ", config=" + this.getConfig() + ")";
    }
}
