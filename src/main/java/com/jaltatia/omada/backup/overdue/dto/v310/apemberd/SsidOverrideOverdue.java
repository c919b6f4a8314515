/*
 * Holds an AP-specific override of one SSID slot: which index and global SSID it replaces, the
 * band, on/off and VLAN settings, and the SSID name and key. The eight-argument constructor fills
 * everything except apId and oldSsidName, which stay null here. The no-arg constructor leaves
 * index 0, both flags false and every boxed field null.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 特殊ssid信息，包含索引、vlan信息
 */
public class SsidOverrideOverdue {
    public SsidOverrideOverdue() {
    }

    public SsidOverrideOverdue(int index, Integer bandInfo, String globalSsid, boolean enable, boolean vlanEnable,
            int vlanId,
            String ssid, String psk) {
        this.index = index;
        this.bandInfo = bandInfo;
        this.globalSsid = globalSsid;
        this.enable = enable;
        this.vlanEnable = vlanEnable;
        // The int argument is boxed, so vlanId is non-null after this constructor even when
        // vlanEnable is false.
        this.vlanId = vlanId;
        this.ssid = ssid;
        this.psk = psk;
    }

    /**
     * ssid索引
     */
    private int index;

    /**
     * 全局ssid
     */
    private String globalSsid;

    /**
     * 开关是否开启
     */
    private boolean enable;

    /**
     * vlan开关是否开启
     */
    private boolean vlanEnable;

    /**
     * vlan id
     */
    private Integer vlanId;

    /**
     * ssid名称
     */
    private String ssid;

    /**
     * ssid密码
     */
    private String psk;


    /**
     * ap id
     */
    private String apId;

    /**
     * 旧ssid名称
     */
    private String oldSsidName;

    /**
     * 频段信息
     */
    private Integer bandInfo;


    @Override
    public String toString() {
        // Reflection lists every field, psk included, so the key appears in the text.
        return ToStringBuilder.reflectionToString(this);
    }


    public int getIndex() {
        return index;
    }


    public String getGlobalSsid() {
        return globalSsid;
    }


    public boolean isEnable() {
        return enable;
    }


    public boolean isVlanEnable() {
        return vlanEnable;
    }


    public Integer getVlanId() {
        return vlanId;
    }


    public String getSsid() {
        return ssid;
    }


    public String getPsk() {
        return psk;
    }


    public String getApId() {
        return apId;
    }


    public String getOldSsidName() {
        return oldSsidName;
    }


    public Integer getBandInfo() {
        return bandInfo;
    }

}
