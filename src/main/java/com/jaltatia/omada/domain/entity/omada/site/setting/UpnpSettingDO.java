/*
 * Maps a site's UPnP setting to a sitesetting document under the upnp alias: an enable flag plus
 * lists of WAN port ids and network ids. Its key is set to match SettingKeys.KEY_UPNP.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import java.util.List;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("upnp")
public class UpnpSettingDO extends AbstractSiteSettingDO {

    public UpnpSettingDO() {
        this.key = "upnp";
    }

    private Boolean enable;

    @Field(value = "wan_port_ids")
    private List<Integer> wanPortIds;

    private List<String> networkIds;

    public Boolean getEnable() {
        return enable;
    }

    /**
     * Returns the held list itself, so any change the caller makes to it changes this entity.
     */
    public List<Integer> getWanPortIds() {
        return wanPortIds;
    }

    public List<String> getNetworkIds() {
        return networkIds;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setWanPortIds(List<Integer> wanPortIds) {
        this.wanPortIds = wanPortIds;
    }

    public void setNetworkIds(List<String> networkIds) {
        this.networkIds = networkIds;
    }

    @Override
    public String toString() {
        return "UpnpSettingDO(enable=" + this.getEnable() + ", wanPortIds=" + this.getWanPortIds() + ", networkIds=" + this.getNetworkIds() + ")";
    }
}
