/*
 * Holds the connection limit settings: one global part plus a list of per-IP rules, serialized by
 * Jackson with null fields left out. clone copies deeply, cloning the global part and every rule,
 * so nested objects on the copy can be changed without touching the original's.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SessionLimitConfig extends CommonCloneable {
    /**
     * 全部IP的连接数限制配置
     */
    @JsonProperty("global")
    private SessionLimitGlobal global;
    /**
     * 特定IP的连接数限制配置
     */
    @JsonProperty("rules")
    private List<SessionLimitEntry> rules;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public Object clone() {
        SessionLimitConfig config = (SessionLimitConfig) super.clone();
        SessionLimitGlobal global = config.getGlobal();
        if(Objects.nonNull(global)){
            config.setGlobal((SessionLimitGlobal) global.clone());
        }
        List<SessionLimitEntry> rules = config.getRules();
        if(Objects.nonNull(rules)){
            // Sized to the source list. For three rules, the new list gets three fresh clones in
            // the same order, so rule order is kept. A null element makes entry.clone() throw
            // NullPointerException.
            List<SessionLimitEntry> newRules = new ArrayList<>(rules.size());
            for(SessionLimitEntry entry:rules){
                newRules.add((SessionLimitEntry) entry.clone());
            }
            config.setRules(newRules);
        }
        return config;
    }
}
