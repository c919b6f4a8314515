/*
 * Holds the gateway's port forwarding entries as a list under the JSON key settings, which is
 * omitted when null. Equality and hashing compare fields by reflection. clone() builds a new list
 * holding a clone of each entry, so edits to the copy's entries leave the original untouched.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

//osg端口转发
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PortForwardingConfig extends CommonCloneable {
    @JsonProperty("settings")
    private List<PortForwardingEntry> settings;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(final Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object clone() {
        PortForwardingConfig clone = (PortForwardingConfig) super.clone();
        List<PortForwardingEntry> settings=clone.getSettings();
        // A null list stays null, and an empty list becomes a new empty one. A null entry would
        // make entry.clone() throw a NullPointerException.
        if(settings!=null){
            List<PortForwardingEntry> newValue=new ArrayList<>(settings.size());
            for(PortForwardingEntry entry:settings){
                newValue.add((PortForwardingEntry) entry.clone());
            }
            clone.setSettings(newValue);
        }
        return clone;
    }
}
