/*
 * Maps the general settings document of "globalsetting": host name, name, time zone, region, two
 * Boolean flags and an embedded DstPO. Its id defaults to KEY_GENSETTING, so an object saved
 * without setId replaces the single "generalSetting" document and does not add a new one.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.GlobalDataKeys;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
public class GeneralSettingDO {

    @Id
    private String id = GlobalDataKeys.KEY_GENSETTING;

    /**
     * The Java name hostname maps to the stored key host_name; property-based queries use
     * hostname.
     */
    @Field("host_name")
    private String hostname;

    @Field("name")
    private String name;

    @Field("time_zone")
    private String timeZone;

    /**
     * Deprecated but still mapped, so loading and saving keep any stored country value, and
     * toString still prints it next to region.
     */
    @Deprecated
    @Field("country")
    private String country;

    @Field("region")
    private String region;

    @Field("exp_improve")
    private Boolean expImprove;

    @Field("got_features")
    private Boolean gotFeatures;

    /**
     * Embedded as a subdocument under "dst"; null when the key is absent.
     */
    @Field("dst")
    private DstPO dst;

    public String getId() {
        return id;
    }

    public String getHostname() {
        return hostname;
    }

    public String getName() {
        return name;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Deprecated
    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public Boolean getExpImprove() {
        return expImprove;
    }

    public Boolean getGotFeatures() {
        return gotFeatures;
    }

    public DstPO getDst() {
        return dst;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Deprecated
    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setExpImprove(Boolean expImprove) {
        this.expImprove = expImprove;
    }

    public void setGotFeatures(Boolean gotFeatures) {
        this.gotFeatures = gotFeatures;
    }

    public void setDst(DstPO dst) {
        this.dst = dst;
    }

    @Override
    public String toString() {
        return "GeneralSettingDO(id=" + this.getId() + ", hostname=" + this.getHostname() + ", name=" + this.getName() + ", timeZone=" + this.getTimeZone() + ", country=" + this.getCountry() + ", region=" + this.getRegion() + ", expImprove=" + this.getExpImprove() + ", gotFeatures=" + this.getGotFeatures() + ", dst=" + this.getDst() + ")";
    }
}
