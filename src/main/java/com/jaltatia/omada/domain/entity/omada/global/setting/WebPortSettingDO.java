/*
 * Holds the web port and host name settings as a global setting record; the inherited base class
 * supplies the rest of the mapping.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
public class WebPortSettingDO extends AbstractGlobalSettingDO {

    @Field("manage_https")
    private Integer manageHttps;
    
    @Field("portal_http")
    private Integer portalHttp;
    
    @Field("portal_https")
    private Integer portalHttps;
    
    @Field("host_name")
    private String hostName;
    

    /**
     * Assigning the inherited id here means every instance, including one the mapper builds before
     * filling its fields, starts keyed to the same record.
     */
    public WebPortSettingDO() {
        this.id = "webPort";
    }

}
