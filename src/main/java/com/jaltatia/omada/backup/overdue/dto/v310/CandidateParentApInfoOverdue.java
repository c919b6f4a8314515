/*
 * Read-only holder describing a candidate parent AP: MAC, channel, signal values, uptime, hop
 * count, child count, name and link state flags. No toString is defined, so printing it shows only
 * the default object identity.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import java.util.Date;

public class CandidateParentApInfoOverdue {

    private String mac;

    private Integer channel;

    private Integer rssi;

    private Integer snr;

    private Date uptime;

    private Integer hop;

    private Integer childsNum;

    private String apName;

    /**
     * beTryParent and linkStatus are primitives that default to false and 0, while the other
     * numeric and flag fields are boxed and may be null.
     */
    private boolean beTryParent;

    private int linkStatus;

    private Boolean wirelessLinked;

    public String getMac() {
        return mac;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getSnr() {
        return snr;
    }

    public Date getUptime() {
        return uptime;
    }

    public Integer getHop() {
        return hop;
    }

    public Integer getChildsNum() {
        return childsNum;
    }

    public String getApName() {
        return apName;
    }

    public boolean isBeTryParent() {
        return beTryParent;
    }

    public int getLinkStatus() {
        return linkStatus;
    }

    public Boolean getWirelessLinked() {
        return wirelessLinked;
    }
}
