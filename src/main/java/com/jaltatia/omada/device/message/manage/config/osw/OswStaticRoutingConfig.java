/*
 * Wraps the list of OswStaticRoutingEntry objects under the JSON key staticRoutings, omitting the
 * key when the list is null.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswStaticRoutingConfig extends CommonCloneable {
    /**
     * No clone, equals or hashCode is overridden here, so whatever CommonCloneable provides
     * applies to this list as a whole.
     */
    @JsonProperty("staticRoutings")
    private List<OswStaticRoutingEntry> staticRoutings;

    public List<OswStaticRoutingEntry> getStaticRoutings() {
        return this.staticRoutings;
    }

    public void setStaticRoutings(final List<OswStaticRoutingEntry> staticRoutings) {
        this.staticRoutings = staticRoutings;
    }
}
