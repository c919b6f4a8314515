/*
 * Maps the auto upgrade site setting: a single nullable enable flag stored under the "autoUpgrade"
 * key and alias in the sitesetting collection.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@TypeAlias("autoUpgrade")
@Document(collection = "sitesetting")
public class AutoUpgradeSettingDO extends AbstractSiteSettingDO {

    /**
     * Sets the inherited key on construction so saved documents carry this setting's name.
     */
    public AutoUpgradeSettingDO() {
        key = "autoUpgrade";
    }

    @Field("enable")
    private Boolean enable;

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

}
