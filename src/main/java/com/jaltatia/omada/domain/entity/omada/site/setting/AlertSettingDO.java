/*
 * Maps the alert site setting: an on/off switch plus a delay with its own enable flag. All three
 * values are nullable and are stored under the "alert" key and alias.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@TypeAlias("alert")
@Document(collection = "sitesetting")
public class AlertSettingDO extends AbstractSiteSettingDO {

    public AlertSettingDO() {
        key = "alert";
    }

    @Field("enable")
    private Boolean enable;
    @Field("delay_enable")
    private Boolean delayEnable;
    /**
     * Stored separately from delayEnable, and nothing here ties the two together or checks the
     * number's range. A delay can therefore be saved while delayEnable is false or null.
     */
    @Field("delay")
    private Integer delay;

    public Boolean getEnable() {
        return enable;
    }

    public Boolean getDelayEnable() {
        return delayEnable;
    }

    public Integer getDelay() {
        return delay;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setDelayEnable(Boolean delayEnable) {
        this.delayEnable = delayEnable;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }
}
