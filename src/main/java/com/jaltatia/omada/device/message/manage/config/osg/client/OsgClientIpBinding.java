/*
 * Holds the list of client IP binding entries under the JSON property clientIpBindings. clone
 * builds a new list of entry clones, so the copy's list can be changed without touching the
 * original's.
 */
package com.jaltatia.omada.device.message.manage.config.osg.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class OsgClientIpBinding extends CommonCloneable {

    @JsonProperty("clientIpBindings")
    private List<OsgClientIpBindingEntry> clientIpBindings;

    @Override
    public Object clone() {
        OsgClientIpBinding cloneConfig = (OsgClientIpBinding) super.clone();
        List<OsgClientIpBindingEntry> list = cloneConfig.getClientIpBindings();
        // A null or empty list is kept as the same reference in the clone. Otherwise the size and
        // order of the entries are preserved.
        if (!CollectionUtils.isEmpty(list)) {
            List<OsgClientIpBindingEntry> entryList = new ArrayList<>(list.size());
            for (OsgClientIpBindingEntry entry : list) {
                entryList.add((OsgClientIpBindingEntry) entry.clone());
            }
            cloneConfig.setClientIpBindings(entryList);
        }
        return cloneConfig;
    }

    public List<OsgClientIpBindingEntry> getClientIpBindings() {
        return this.clientIpBindings;
    }

    public void setClientIpBindings(List<OsgClientIpBindingEntry> clientIpBindings) {
        this.clientIpBindings = clientIpBindings;
    }
}
