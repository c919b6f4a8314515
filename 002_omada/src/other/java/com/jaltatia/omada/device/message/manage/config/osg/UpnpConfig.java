/*
 * Carries a global switch and two lists of integer IDs as JSON, omitting null fields. Equality and
 * hash code are derived by reflection from all three fields.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpnpConfig {
    @JsonProperty("global")
    private Integer global;                   // 全局开关
    /**
     * The JSON key "interface" binds to wanPortIds, so the field name differs from the payload
     * key.
     */
    @JsonProperty("interface")
    private List<Integer> wanPortIds;         // 接口列表
    @JsonProperty("network")
    private List<Integer> network;            // 网络列表

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

}
