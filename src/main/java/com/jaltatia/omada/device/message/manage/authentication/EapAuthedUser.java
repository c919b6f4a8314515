/*
 * Adds "rid", "ssid", "mab" and "vid" keys to the inherited authenticated-user fields for JSON
 * read and written by Jackson. Nulls are omitted, and the listed order interleaves inherited keys
 * such as "mac" and "rst" with this class's own.
 */
package com.jaltatia.omada.device.message.manage.authentication;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"mac", "rid", "ssid", "rst", "mab", "start", "end", "up", "down", "vid"})
public class EapAuthedUser extends BaseAuthedUser {
    // No equals or hashCode is declared here, because the reflective versions in the base class
    // already cover these four fields.
    @JsonProperty("rid")
    private Integer radioId;
    @JsonProperty("ssid")
    private String ssid;
    @JsonProperty("mab")
    private Integer mabUser;
    @JsonProperty("vid")
    private Integer vid;

    public Integer getRadioId() {
        return radioId;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getMabUser() {
        return mabUser;
    }

    public Integer getVid() {
        return vid;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setMabUser(Integer mabUser) {
        this.mabUser = mabUser;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }
}
