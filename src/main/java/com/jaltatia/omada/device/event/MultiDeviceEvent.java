/*
 * Extends the base event with a set of device ids, so one event can address many devices; it
 * travels through dispatchMulti to the handlers in the registry's multi-device map.
 */
package com.jaltatia.omada.device.event;

import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/******************************************************************************
 *
 * <p>DESCRIPTION : Multi Device Event  Definition
 ******************************************************************************/
@Getter @Setter
@NoArgsConstructor
public class MultiDeviceEvent extends AbstractEvent {
    private Set<String> deviceIds;

    public MultiDeviceEvent(EventType eventType) {
        // Leaves the device id set, message and callback null.
        super(eventType);
    }

    /**
     * There is no constructor that takes a callback; callback stays null unless set.
     */
    public MultiDeviceEvent(EventType eventType, Set<String> deviceIds,
                            EventMessage message) {
        super(eventType);
        super.setMessage(message);
        this.setDeviceIds(deviceIds);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object o) {
        // The device id set is compared along with the inherited fields, so sets holding the same
        // ids in a different order still match, while different timestamps make events unequal.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public String toString() {
        return "MultiEvent(deviceIds=" + getDeviceIds() + ")";
    }

}
