/*
 * Pairs an action code with a parameter object whose concrete type is fixed through E, written as
 * JSON action and then param with nulls omitted; equality and hashing reflect over both fields.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@NoArgsConstructor
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"action", "param"})
public class BaseSystemConfig<E extends BaseSystemConfigParam> extends CommonCloneable {

    @JsonProperty("action")
    private Integer action;
    @JsonProperty("param")
    private E param;

    // Clones the param too, so the copy does not share it with the source; when param is null the
    // copy keeps null. The casts are needed because the inherited clone and the param's clone both
    // return Object.
    @Override
    public Object clone() {
        BaseSystemConfig obj = (BaseSystemConfig) super.clone();
        if (obj.getParam() != null) {
            obj.setParam((BaseSystemConfigParam) obj.getParam().clone());
        }
        return obj;
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
