/*
 * Holds a device capability record as plain mutable properties: a port list, an IPsec count and
 * three support values, with getters, setters and a toString that prints every property. No field
 * carries a mapping annotation, so any mapper that stores this object uses the Java field names as
 * keys. The getters hand back the stored references as they are.
 */
package com.jaltatia.omada.domain.entity.omada.device.osg;

import java.util.List;

public class OsgDevCapDO {

    /**
     * Package-private, unlike the other fields, so classes in this package can read or assign it
     * without the setter. getPortList returns this same list, so changes made through it alter
     * this object.
     */
    List<OsgPortInfoDO> portList;
    private Integer ipsecNum;
    /**
     * The support values are Integer, not Boolean, so callers compare numbers. A null means the
     * value was never set, and unboxing it to int throws NullPointerException.
     */
    private Integer supportVpnVerify;
    private Integer supportAclDisable;
    private Integer supportRoutingVpnClient;

    public List<OsgPortInfoDO> getPortList() {
        return portList;
    }

    public Integer getIpsecNum() {
        return ipsecNum;
    }

    public Integer getSupportVpnVerify() {
        return supportVpnVerify;
    }

    public Integer getSupportAclDisable() {
        return supportAclDisable;
    }

    public Integer getSupportRoutingVpnClient() {
        return supportRoutingVpnClient;
    }

    public void setPortList(List<OsgPortInfoDO> portList) {
        this.portList = portList;
    }

    public void setIpsecNum(Integer ipsecNum) {
        this.ipsecNum = ipsecNum;
    }

    public void setSupportVpnVerify(Integer supportVpnVerify) {
        this.supportVpnVerify = supportVpnVerify;
    }

    public void setSupportAclDisable(Integer supportAclDisable) {
        this.supportAclDisable = supportAclDisable;
    }

    public void setSupportRoutingVpnClient(Integer supportRoutingVpnClient) {
        this.supportRoutingVpnClient = supportRoutingVpnClient;
    }

    @Override
    public String toString() {
        return "OsgDevCapDO(portList=" + this.getPortList() + ", ipsecNum=" + this.getIpsecNum() + ", supportVpnVerify=" + this.getSupportVpnVerify() + ", supportAclDisable=" + this.getSupportAclDisable() + ", supportRoutingVpnClient=" + this.getSupportRoutingVpnClient() + ")";
    }
}
