/*
 * Maps one site setting in the shared sitesetting collection: a single nullable enable flag. It is
 * read back as this class through the "advancedFeature" type alias.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@TypeAlias("advancedFeature")
@Document(collection = "sitesetting")
public class AdvancedFeatureDO extends AbstractSiteSettingDO {

    /**
     * Sets the inherited key so each new instance is saved under this setting's name.
     */
    public AdvancedFeatureDO() {
        key = "advancedFeature";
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
