/*
 * Holds one session-limit list entry for JSON, where Jackson leaves out every null field. Equality
 * and hashing reflect over all fields, inherited ones from BaseListEntry included.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/* 会话限制项 SessionLimitEntry */
@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SessionLimitEntry extends BaseListEntry {
    @JsonProperty("enable")
    private Integer enable;               // 启用状态
    /**
     * The JSON key "type" binds to sourceType, so code and payload use different names for this
     * value.
     */
    @JsonProperty("type")
    private Integer sourceType;           // 源类型
    @JsonProperty("sources")
    private List<Integer> sources;        // 源列表
    @JsonProperty("maxSession")
    private Integer maxSession;           // 最大会话数
    /**
     * The JSON key "priority" binds to index, so renaming either side breaks the mapping.
     */
    @JsonProperty("priority")
    private Integer index;                // 索引

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Lists are compared element by element, so sources [1,2] and [2,1] make two entries unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

}
