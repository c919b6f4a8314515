/*
 * Maps the site's "led" entry in the shared sitesetting collection to one nullable enable flag;
 * the constructor stamps the inherited key so it matches the type alias.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("led")
public class LedSettingDO extends AbstractSiteSettingDO {

    @Field("enable")
    private Boolean enable;

    public LedSettingDO() {
        this.key = "led";
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
