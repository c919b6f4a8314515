/*
 * Pairs an IP address string with an integer mask and stores both exactly as given, without
 * parsing or range checks. The no-argument constructor plus the setters allow the object to be
 * filled field by field.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import org.apache.commons.lang.builder.ToStringBuilder;

public class SubnetOverdue {
    private String ipAddr;
    private int ipMask;

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public int getIpMask() {
        return ipMask;
    }

    public void setIpMask(int ipMask) {
        this.ipMask = ipMask;
    }

    public SubnetOverdue() {
    }

    public SubnetOverdue(String ip, int mask) {
        this.ipAddr = ip;
        this.ipMask = mask;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
