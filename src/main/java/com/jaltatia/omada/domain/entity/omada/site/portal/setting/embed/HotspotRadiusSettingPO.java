/*
 * Adds an embedded AuthTimeoutPO, stored under auth_timeout, to the shared portal RADIUS settings;
 * it stays null until set, and toString prints inherited fields through super.toString().
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import org.springframework.data.mongodb.core.mapping.Field;

public class HotspotRadiusSettingPO extends AbstractPortalRadiusSettingPO {
    @Field("auth_timeout")
    private AuthTimeoutPO authTimeout;

    public AuthTimeoutPO getAuthTimeout() {
        return authTimeout;
    }

    public void setAuthTimeout(AuthTimeoutPO authTimeout) {
        this.authTimeout = authTimeout;
    }

    @Override
    public String toString() {
        return "HotspotRadiusSettingPO(super=" + super.toString() + ", authTimeout=" + this.getAuthTimeout() + ")";
    }
}
