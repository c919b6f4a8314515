/*
 * Maps a site's speed-test setting, an on/off flag and an interval, to a document in the shared
 * sitesetting collection. The speedTest type alias lets it be read back as this class.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("speedTest")
public class SpeedTestSettingDO extends AbstractSiteSettingDO {

    public SpeedTestSettingDO(){
        // This is the same literal as SettingKeys.KEY_SPEED_TEST, and the two must stay equal.
        this.key = "speedTest";
    }

    @Field(value = "enable")
    private Boolean enable;

    @Field(value = "interval")
    private Integer interval;

    public Boolean getEnable() {
        return enable;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }
}
