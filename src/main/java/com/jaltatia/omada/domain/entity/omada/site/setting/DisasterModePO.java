/*
 * Maps the "disasterMode" entry of the shared sitesetting collection to a single nullable status
 * flag; the constructor stamps the inherited key so this entry and its type alias stay paired.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("disasterMode")
public class DisasterModePO extends AbstractSiteSettingDO {

    @Field("status")
    private Boolean status;

    public DisasterModePO() {
        this.key = "disasterMode";
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
