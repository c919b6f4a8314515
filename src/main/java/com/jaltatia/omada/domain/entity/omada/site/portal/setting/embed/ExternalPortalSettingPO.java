/*
 * Describes how an external portal server is reached, as an embedded MongoDB object mapped to the
 * @Field keys. It holds an IP-and-port address and a scheme-and-URL address next to an integer
 * hostType, and no code here chooses between them or requires either to be set.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import org.springframework.data.mongodb.core.mapping.Field;

public class ExternalPortalSettingPO {
    @Field("host_type")
    private Integer hostType;

    @Field("server_ip")
    private String serverIp;

    /**
     * Stored as an Integer, so an unset port reads as null rather than zero.
     */
    @Field("server_port")
    private Integer serverPort;

    @Field("server_url_scheme")
    private String serverUrlScheme;

    @Field("server_url")
    private String serverUrl;

    /**
     * Presets hostType to 1 and the URL scheme to "http", leaving IP, port and URL null for the
     * caller to fill in.
     */
    public static ExternalPortalSettingPO defaultSetting() {
        ExternalPortalSettingPO settingPO = new ExternalPortalSettingPO();
        settingPO.setHostType(1);
        settingPO.setServerUrlScheme("http");
        return settingPO;
    }

    public Integer getHostType() {
        return hostType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    public String getServerUrlScheme() {
        return serverUrlScheme;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setHostType(Integer hostType) {
        this.hostType = hostType;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(Integer serverPort) {
        this.serverPort = serverPort;
    }

    public void setServerUrlScheme(String serverUrlScheme) {
        this.serverUrlScheme = serverUrlScheme;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public String toString() {
        return "ExternalPortalSettingPO(hostType=" + this.getHostType() + ", serverIp=" + this.getServerIp() + ", serverPort=" + this.getServerPort() + ", serverUrlScheme=" + this.getServerUrlScheme() + ", serverUrl=" + this.getServerUrl() + ")";
    }
}
