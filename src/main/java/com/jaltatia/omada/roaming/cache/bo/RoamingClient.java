/*
 * Records one client, by mac and SSID, together with the APs related to it. All fields are fixed
 * at construction and read through getters.
 */
package com.jaltatia.omada.roaming.cache.bo;

import com.google.common.collect.ImmutableList;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

@KeepClass
public class RoamingClient {

    private String clientMac;

    private String ssid;

    private ImmutableList<RoamingRelatedAp> apList;

    public RoamingClient(String clientMac, String ssid, List<RoamingRelatedAp> apList) {
        this.clientMac = clientMac;
        this.ssid = ssid;
        // The list is copied into an ImmutableList, so callers of getApList cannot change it. A
        // null list or a null entry fails here with a NullPointerException.
        this.apList = ImmutableList.copyOf(apList);
    }

    public String getClientMac() {
        return clientMac;
    }

    public String getSsid() {
        return ssid;
    }

    public ImmutableList<RoamingRelatedAp> getApList() {
        return apList;
    }


    @Override
    public String toString() {
        return "RoamingClient(" +
                "clientMac=" + getClientMac() +
                ", ssid=" + getSsid() +
                ", apList=" + getApList() +
                ")";
    }
}
