/*
 * Holds the QoS setting read from the init data; equality and hashing both use reflection over
 * every field.
 */
package com.jaltatia.omada.manager.cache.initdata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.domain.entity.omada.site.setting.QosSettingDO;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@KeepClass
public class ConfigData {

    /**
     * Read from the "qosSetting" key under "config" in InitData.json.
     */
    @JsonProperty("qosSetting")
    private QosSettingDO qosSetting;

    @Override
    public int hashCode() {
        // Reflection also picks up any field added later, which keeps hashCode consistent with
        // equals without edits.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the fields one by one, so two instances with equal QosSettingDO values are
        // equal; null gives false.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public QosSettingDO getQosSetting() {
        return this.qosSetting;
    }

    public void setQosSetting(final QosSettingDO qosSetting) {
        this.qosSetting = qosSetting;
    }

    @Override
    public String toString() {
        return "ConfigData(qosSetting=" + this.getQosSetting() + ")";
    }
}
