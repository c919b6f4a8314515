/*
 * Holds one nullable flag for the site's "channelLimit" setting in the shared sitesetting
 * collection; the constructor sets the inherited key to the same string as the type alias, so
 * reads and writes target this entry.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("channelLimit")
public class ChannelLimitSettingDO extends AbstractSiteSettingDO {

    @Field("enable")
    private Boolean enable;

    public ChannelLimitSettingDO() {
        this.key = "channelLimit";
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
