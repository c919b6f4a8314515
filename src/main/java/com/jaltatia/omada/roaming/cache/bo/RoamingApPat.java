/*
 * Holds an AP mac with a flat list of integer params and a nested list of integer groups. All
 * three are set once, by the constructor, and read through getters.
 */
package com.jaltatia.omada.roaming.cache.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

@KeepClass
public class RoamingApPat {

    private String mac;   // ap mac

    private List<Integer> params;

    private List<List<Integer>> paramUp;

    public String getMac() {
        return mac;
    }

    public List<Integer> getParams() {
        return params;
    }

    public List<List<Integer>> getParamUp() {
        return paramUp;
    }

    @Override
    public String toString() {
        return "RoamingApPat(" +
                "mac=" + getMac() +
                ", params=" + getParams() +
                ", paramUp=" + getParamUp() +
                ")";
    }

    /**
     * Both lists are stored by reference, not copied, so a caller's later edits show through the
     * getters.
     */
    public RoamingApPat(String mac, List<Integer> params, List<List<Integer>> paramUp) {
        this.mac = mac;
        this.params = params;
        this.paramUp = paramUp;
    }
}
