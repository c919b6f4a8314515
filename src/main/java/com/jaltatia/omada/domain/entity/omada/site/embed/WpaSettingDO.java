/*
 * Holds a site's WPA settings as an embedded MongoDB document, with Lombok's @Data generating
 * accessors.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Field;

@Data
public class WpaSettingDO {

    @Field(value = "version_ent")
    private Integer versionEnt;

    /**
     * The stored key is spelled encrption_ent, so existing documents map to this field only while
     * this value stays as it is.
     */
    @Field(value = "encrption_ent")
    private Integer encryptionEnt;

    @Field(value = "gik_rekey_enable")
    private Boolean gikRekeyEnable;

    @Field(value = "rekey_interval")
    private Integer rekeyInterval;

    @Field(value = "interval_type")
    private Integer intervalType;

    @Field(value = "radius_profile_id")
    private String radiusProfileId;
}
