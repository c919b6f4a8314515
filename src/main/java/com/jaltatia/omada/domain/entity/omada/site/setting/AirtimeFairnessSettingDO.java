/*
 * Maps the airtime fairness site setting, with separate nullable switches for the 2g and 5g bands.
 * It is stored in the sitesetting collection and read back through the "airtimeFairness" alias.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@TypeAlias("airtimeFairness")
@Document(collection = "sitesetting")
public class AirtimeFairnessSettingDO extends AbstractSiteSettingDO {

    /**
     * Sets the setting key on the inherited field. Both band flags stay null until set.
     */
    public AirtimeFairnessSettingDO() {
        key = "airtimeFairness";
    }

    @Field("enable_2g")
    private Boolean enable2g;
    @Field("enable_5g")
    private Boolean enable5g;

    public Boolean getEnable2g() {
        return enable2g;
    }

    public Boolean getEnable5g() {
        return enable5g;
    }

    public void setEnable2g(Boolean enable2g) {
        this.enable2g = enable2g;
    }

    public void setEnable5g(Boolean enable5g) {
        this.enable5g = enable5g;
    }
}
