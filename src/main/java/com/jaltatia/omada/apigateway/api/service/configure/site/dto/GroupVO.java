/*
 * Request and response body for a site group holding IP subnets, ports or MAC addresses, with
 * constraints applied when the body is validated. name and type are required. The name pattern
 * accepts either one visible non-space character, or a visible non-space first and last character
 * with up to 62 visible characters or spaces between them, so lengths run 1 to 64 and leading or
 * trailing spaces fail: "a b" passes, " ab" does not. The nested lists are checked entry by entry
 * through @Valid, while portList has no constraint.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;

public class GroupVO {

    private String groupId;

    /**
     * 分组名称
     */
    @NotNull
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,62}[\\041-\\0176]$",
            message = "Parameter [name] should be visible ASCII or space, between 1 and 64 characters.")
    private String name;

    private String site;

    @Valid
    private List<IPSubnetsVO> ipList;

    private List<String> portList;

    @Valid
    private List<MacAddressVO> macAddressList;

    /**
     * 列出列表时，和此group关联的列表个数
     */
    private Integer count;


    /**
     * Range by itself lets null through, so NotNull is what makes type mandatory; a present value
     * must be 0, 1 or 2.
     */
    @NotNull
    @Range(min = 0, max = 2)
    private Integer type;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getSite() {
        return site;
    }

    public List<IPSubnetsVO> getIpList() {
        return ipList;
    }

    public List<String> getPortList() {
        return portList;
    }

    public List<MacAddressVO> getMacAddressList() {
        return macAddressList;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getType() {
        return type;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setIpList(List<IPSubnetsVO> ipList) {
        this.ipList = ipList;
    }

    public void setPortList(List<String> portList) {
        this.portList = portList;
    }

    public void setMacAddressList(List<MacAddressVO> macAddressList) {
        this.macAddressList = macAddressList;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String toString() {
        return "GroupVO(groupId=" + this.getGroupId() + ", name=" + this.getName() + ", site=" + this.getSite() + ", ipList=" + this.getIpList() + ", portList=" + this.getPortList() + ", macAddressList=" + this.getMacAddressList() + ", count=" + this.getCount() + ", type=" + this.getType() + ")";
    }
}
