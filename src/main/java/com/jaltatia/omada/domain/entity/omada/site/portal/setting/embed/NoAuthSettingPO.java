/*
 * Wraps one Boolean, the daily-limit flag, stored under daily_limit_enable in an embedded MongoDB
 * object.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import org.springframework.data.mongodb.core.mapping.Field;

public class NoAuthSettingPO {
    @Field("daily_limit_enable")
    private Boolean dailyLimitEnable;

    /**
     * Sets the flag to false explicitly, since a plain instance leaves the Boolean null and
     * readers would have to treat null separately.
     */
    public static NoAuthSettingPO defaultSetting() {
        NoAuthSettingPO po = new NoAuthSettingPO();
        po.setDailyLimitEnable(false);
        return po;
    }

    public Boolean getDailyLimitEnable() {
        return dailyLimitEnable;
    }

    public void setDailyLimitEnable(Boolean dailyLimitEnable) {
        this.dailyLimitEnable = dailyLimitEnable;
    }

    @Override
    public String toString() {
        return "NoAuthSettingPO(dailyLimitEnable=" + this.getDailyLimitEnable() + ")";
    }
}
