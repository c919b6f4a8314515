/*
 * One subnet entry as an address string plus a prefix length; only the mask is validated, to 0
 * through 32 inclusive, and a null mask passes since Range ignores null values.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import org.hibernate.validator.constraints.Range;

public class IPSubnetsVO {

    private String ip;

    /**
     * 子网掩码长度，和IP一起使用
     */
    @Range(min = 0, max = 32, message = "mask should range from 0-32")
    private Integer mask;

    public String getIp() {
        return ip;
    }

    public Integer getMask() {
        return mask;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMask(Integer mask) {
        this.mask = mask;
    }

    public String toString() {
        return "IPSubnetsVO(ip=" + this.getIp() + ", mask=" + this.getMask() + ")";
    }
}
