/*
 * Maps the site's QoS entry in the sitesetting collection as a standalone class. It does not
 * extend the shared site-setting parent and carries its own id, indexed site and key fields.
 * Settings come in two parallel groups suffixed 24 and 5, each with three nullable flags and two
 * integer lists. With no type alias, Spring Data records the class's full name as the type hint,
 * and toString prints every field by reflection.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
public class QosSettingDO {

    /**
     * Maps to Mongo's _id, which stays null on a new object so that Spring Data generates one on
     * the first save.
     */
    @Id
    private String id;

    @Field("wmm_enable_24")
    private Boolean wmmEnable24;
    @Field("no_acknowledgement_24")
    private Boolean noAcknowledgement24;
    @Field("delivery_enable_24")
    private Boolean deliveryEnable24;
    /**
     * The lists are stored as given, and the getters return the same reference; this class checks
     * neither their length nor their contents.
     */
    @Field("ap_edca_params_24")
    private List<Integer> apEdcaParams24;
    @Field("station_edca_params_24")
    private List<Integer> stationEdcaParams24;

    @Field("wmm_enable_5")
    private Boolean wmmEnable5;
    @Field("no_acknowledgement_5")
    private Boolean noAcknowledgement5;
    @Field("delivery_enable_5")
    private Boolean deliveryEnable5;
    @Field("ap_edca_params_5")
    private List<Integer> apEdcaParams5;
    @Field("station_edca_params_5")
    private List<Integer> stationEdcaParams5;

    /**
     * Indexed asks Spring Data for an index on site, for lookups by that value; the field is a
     * plain string, not a DBRef.
     */
    @Indexed
    @Field("site")
    private String site;
    /**
     * Defaults to "qos" at construction. Unlike the parent-based settings it has a setter, so the
     * key can be changed, and the document is then stored under that other key.
     */
    @Field("key")
    private String key = "qos";

    /**
     * ReflectionToStringBuilder walks the fields at runtime, so fields added later appear in the
     * output without editing this method.
     */
    @Override
    public String toString() {
        return ReflectionToStringBuilder.reflectionToString(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getWmmEnable24() {
        return wmmEnable24;
    }

    public void setWmmEnable24(Boolean wmmEnable24) {
        this.wmmEnable24 = wmmEnable24;
    }

    public Boolean getNoAcknowledgement24() {
        return noAcknowledgement24;
    }

    public void setNoAcknowledgement24(Boolean noAcknowledgement24) {
        this.noAcknowledgement24 = noAcknowledgement24;
    }

    public Boolean getDeliveryEnable24() {
        return deliveryEnable24;
    }

    public void setDeliveryEnable24(Boolean deliveryEnable24) {
        this.deliveryEnable24 = deliveryEnable24;
    }

    public List<Integer> getApEdcaParams24() {
        return apEdcaParams24;
    }

    public void setApEdcaParams24(List<Integer> apEdcaParams24) {
        this.apEdcaParams24 = apEdcaParams24;
    }

    public List<Integer> getStationEdcaParams24() {
        return stationEdcaParams24;
    }

    public void setStationEdcaParams24(List<Integer> stationEdcaParams24) {
        this.stationEdcaParams24 = stationEdcaParams24;
    }

    public Boolean getWmmEnable5() {
        return wmmEnable5;
    }

    public void setWmmEnable5(Boolean wmmEnable5) {
        this.wmmEnable5 = wmmEnable5;
    }

    public Boolean getNoAcknowledgement5() {
        return noAcknowledgement5;
    }

    public void setNoAcknowledgement5(Boolean noAcknowledgement5) {
        this.noAcknowledgement5 = noAcknowledgement5;
    }

    public Boolean getDeliveryEnable5() {
        return deliveryEnable5;
    }

    public void setDeliveryEnable5(Boolean deliveryEnable5) {
        this.deliveryEnable5 = deliveryEnable5;
    }

    public List<Integer> getApEdcaParams5() {
        return apEdcaParams5;
    }

    public void setApEdcaParams5(List<Integer> apEdcaParams5) {
        this.apEdcaParams5 = apEdcaParams5;
    }

    public List<Integer> getStationEdcaParams5() {
        return stationEdcaParams5;
    }

    public void setStationEdcaParams5(List<Integer> stationEdcaParams5) {
        this.stationEdcaParams5 = stationEdcaParams5;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
