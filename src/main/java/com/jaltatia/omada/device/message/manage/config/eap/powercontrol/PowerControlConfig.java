/*
 * Carries a power control setting as a JSON object with a radio id, a type, an integer table and a
 * command id, written in that fixed order. Every field is boxed, so NON_NULL omits any key left
 * unset instead of writing a default.
 */
package com.jaltatia.omada.device.message.manage.config.eap.powercontrol;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "radioId",
        "type",
        "powerTable",
        "cmdId"
})
public class PowerControlConfig extends CommonCloneable {

    @JsonProperty("radioId")
    private Integer radioId;

    @JsonProperty("type")
    private Integer type;

    // Written as a JSON array of integers. setPowerTable stores the caller's list reference as
    // given, and with no clone override here any copying is left to CommonCloneable alone.
    @JsonProperty("powerTable")
    private List<Integer> powerTable;

    @JsonProperty("cmdId")
    private Long cmdId;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Reflection compares all four fields, so two configs are equal only when radioId, type,
        // cmdId and every powerTable element match; hashCode uses the same fields.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public Integer getRadioId() {
        return radioId;
    }

    public Integer getType() {
        return type;
    }

    public List<Integer> getPowerTable() {
        return powerTable;
    }

    public Long getCmdId() {
        return cmdId;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setPowerTable(List<Integer> powerTable) {
        this.powerTable = powerTable;
    }

    public void setCmdId(Long cmdId) {
        this.cmdId = cmdId;
    }
}
