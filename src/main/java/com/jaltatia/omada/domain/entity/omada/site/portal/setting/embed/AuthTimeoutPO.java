/*
 * Carries three integer timeout values as an embedded MongoDB object, which HotspotRadiusSettingPO
 * nests under auth_timeout; nothing here validates or defaults them, so each stays null until set.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import org.springframework.data.mongodb.core.mapping.Field;

public class AuthTimeoutPO {
    @Field("auth_timeout")
    private Integer authTimeout;

    @Field("custom_timeout")
    private Integer customTimeout;

    /**
     * An integer code whose values this class does not define; it is stored beside customTimeout,
     * and nothing here converts between the two.
     */
    @Field("custom_timeout_unit")
    private Integer customTimeoutUnit;

    public Integer getAuthTimeout() {
        return authTimeout;
    }

    public Integer getCustomTimeout() {
        return customTimeout;
    }

    public Integer getCustomTimeoutUnit() {
        return customTimeoutUnit;
    }

    public void setAuthTimeout(Integer authTimeout) {
        this.authTimeout = authTimeout;
    }

    public void setCustomTimeout(Integer customTimeout) {
        this.customTimeout = customTimeout;
    }

    public void setCustomTimeoutUnit(Integer customTimeoutUnit) {
        this.customTimeoutUnit = customTimeoutUnit;
    }

    @Override
    public String toString() {
        return "AuthTimeoutPO(authTimeout=" + this.getAuthTimeout() + ", customTimeout=" + this.getCustomTimeout() + ", customTimeoutUnit=" + this.getCustomTimeoutUnit() + ")";
    }
}
