/*
 * One MAC entry of a group, as held in GroupVO.macAddressList: an optional position, a label and
 * the address. No constraints are declared, so GroupVO's @Valid cascade checks nothing in these
 * entries and the address format is not enforced here.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

public class MacAddressVO {

    /**
     * 在分组中的序号，可以不传
     */
    private Integer ruleId;

    /**
     * MAC地址名称
     */
    private String name;

    /**
     * MAC地址
     */
    private String macAddress;

    public Integer getRuleId() {
        return ruleId;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String toString() {
        return "MacAddressVO(ruleId=" + this.getRuleId() + ", name=" + this.getName() + ", macAddress=" + this.getMacAddress() + ")";
    }
}
