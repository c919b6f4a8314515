/*
 * Carries a portal's external server settings in backup form. Instances are built by fromDO; all
 * other members are plain field access. The host type, port and address parts are copied as they
 * are, and nothing here checks or combines them.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalPortalSettingPO;

/**
 * External portal server settings of a portal, with the host type, address, port and URL parts
 * kept as stored.
 */
public class ExternalPortalBackupDTO {
    /**
     * An Integer code with no meaning defined in this class. It is kept exactly as copied.
     */
    private Integer hostType;
    private String serverIp;
    /**
     * Boxed, so an unset port stays null rather than 0. A caller unboxing it must check for null
     * first.
     */
    private Integer serverPort;
    /**
     * The scheme and the URL are separate strings and are copied separately. No method here joins
     * them into one address.
     */
    private String serverUrlScheme;
    private String serverUrl;
    /**
     * Delegates entirely to BeanUtil. toString prints every field, the server address and
     * URL included.
     */
    public static ExternalPortalBackupDTO fromDO(ExternalPortalSettingPO externalPortalSetting){
        return BeanUtil.copyToNewInstance(externalPortalSetting, ExternalPortalBackupDTO.class);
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
        // Fields print in declaration order, each through its getter, and a null field prints as
        // the word null.
        return "ExternalPortalBackupDTO(hostType=" + this.getHostType() + ", serverIp=" + this.getServerIp() + ", serverPort=" + this.getServerPort() + ", serverUrlScheme=" + this.getServerUrlScheme() + ", serverUrl=" + this.getServerUrl() + ")";
    }
}
