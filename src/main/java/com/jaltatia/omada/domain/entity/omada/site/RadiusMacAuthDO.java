/*
 * Groups the RADIUS MAC authentication settings: an enable flag, the authentication server's
 * address, port and password, a MAC address format code and an empty-password flag. Like
 * RadiusAccountingDO, it has no @Document or @Id, so it is mapped only as a nested value, with
 * each property stored under its @Field key.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import org.springframework.data.mongodb.core.mapping.Field;

public class RadiusMacAuthDO {
    @Field("radius_mac_auth_enable")
    private Boolean radiusMacAuthEnable;

    @Field("auth_server_ip")
    private String authServerIp;

    @Field("auth_server_port")
    private Integer authServerPort;

    @Field("auth_server_password")
    private String authServerPassword;

    /**
     * MAC地址格式
     */
    @Field("mac_format")
    private Integer macFormat;

    /**
     * 是否使用空密码
     */
    @Field("empty_password")
    private Boolean emptyPassword;


    /**
     * Plain accessors follow, with no validation, so a null or out-of-range macFormat is stored
     * and returned exactly as set.
     */
    public Boolean getRadiusMacAuthEnable() {
        return radiusMacAuthEnable;
    }

    public void setRadiusMacAuthEnable(Boolean radiusMacAuthEnable) {
        this.radiusMacAuthEnable = radiusMacAuthEnable;
    }

    public String getAuthServerIp() {
        return authServerIp;
    }

    public void setAuthServerIp(String authServerIp) {
        this.authServerIp = authServerIp;
    }

    public Integer getAuthServerPort() {
        return authServerPort;
    }

    public void setAuthServerPort(Integer authServerPort) {
        this.authServerPort = authServerPort;
    }

    public String getAuthServerPassword() {
        return authServerPassword;
    }

    public void setAuthServerPassword(String authServerPassword) {
        this.authServerPassword = authServerPassword;
    }

    public Integer getMacFormat() {
        return macFormat;
    }

    public void setMacFormat(Integer macFormat) {
        this.macFormat = macFormat;
    }

    public Boolean getEmptyPassword() {
        return emptyPassword;
    }

    public void setEmptyPassword(Boolean emptyPassword) {
        this.emptyPassword = emptyPassword;
    }
}
