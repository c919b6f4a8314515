/*
 * Groups one BSSID with a list of related AP entries and maps them to JSON as bssid, then apList,
 * leaving out null fields. No field carries @JsonProperty, so Jackson takes the key names from the
 * getters and setters. clone() copies the list entry by entry.
 */
package com.jaltatia.omada.device.message.manage.config.eap.roaming;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "bssid",
        "apList"
})
public class IssuedApNeighborList extends CommonCloneable {

    private String bssid;
    private List<IssuedRoamingRelatedAp> apList;


    @Override
    public Object clone() {
        // Whatever list super.clone() left in place is replaced by a new list that holds each
        // element's clone(). A null list stays null, and each element must be non-null.
        IssuedApNeighborList copy = (IssuedApNeighborList) super.clone();
        List<IssuedRoamingRelatedAp> apList = copy.getApList();
        if (apList != null) {
            List<IssuedRoamingRelatedAp> newList = new ArrayList<>(apList.size());
            for (IssuedRoamingRelatedAp ap : apList) {
                newList.add((IssuedRoamingRelatedAp) ap.clone());
            }
            copy.setApList(newList);
        }
        return copy;
    }

    public String getBssid() {
        return bssid;
    }

    public List<IssuedRoamingRelatedAp> getApList() {
        return apList;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setApList(List<IssuedRoamingRelatedAp> apList) {
        this.apList = apList;
    }

    // Each related AP is printed through its own toString, and a null list prints as null.
    public String toString() {
        return "IssuedApNeighborList(bssid=" + this.getBssid() + ", apList=" + this.getApList() + ")";
    }
}
