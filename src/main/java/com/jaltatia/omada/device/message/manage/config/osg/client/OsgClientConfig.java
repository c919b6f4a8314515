/*
 * Holds the list of client entries sent as the JSON property clients, which is left out when null.
 * clone copies the list and clones each entry.
 */
package com.jaltatia.omada.device.message.manage.config.osg.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgClientConfig extends CommonCloneable {

    @JsonProperty("clients")
    private List<OsgClientEntry> clients;

    public OsgClientConfig() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show through here.
     */
    public OsgClientConfig(List<OsgClientEntry> clients) {
        this.clients = clients;
    }

    @Override
    public Object clone() {
        OsgClientConfig cloneConfig = (OsgClientConfig) super.clone();
        List<OsgClientEntry> list = cloneConfig.getClients();
        // A null or empty list stays shared with the original. Example: three entries give a new
        // three-element list holding three entry clones in the same order.
        if (!CollectionUtils.isEmpty(list)) {
            List<OsgClientEntry> entryList = new ArrayList<>(list.size());
            for (OsgClientEntry entry : list) {
                entryList.add((OsgClientEntry) entry.clone());
            }
            cloneConfig.setClients(entryList);
        }

        return cloneConfig;
    }

    public List<OsgClientEntry> getClients() {
        return this.clients;
    }

    public void setClients(List<OsgClientEntry> clients) {
        this.clients = clients;
    }

    @Override
    public String toString() {
        return "OsgClientConfig(clients=" + this.getClients() + ")";
    }

}
