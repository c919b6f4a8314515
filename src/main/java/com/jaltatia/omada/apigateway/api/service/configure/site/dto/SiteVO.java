/*
 * Holds a site's settings as exchanged through the API, with a getter and setter for every field.
 * When a validator runs, the annotations check the format of name and require timeZone and
 * scenario. Jackson writes primary into responses but ignores it when reading a request body.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

public class SiteVO {
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,62}[\\041-\\0176]$", message = "Parameter [name] should less than 64 visible ASCII characters.")
    private String name;
    private String key;
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private Boolean primary;

    @Deprecated
    private String country;
    private String region;
    @NotNull(message = "Parameter [timeZone] is null")
    private String timeZone;
    @NotNull(message = "Parameter [scenario] is null")
    private String scenario;

    private DstDTO dst;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public Boolean getPrimary() {
        return primary;
    }

    @Deprecated
    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getScenario() {
        return scenario;
    }

    public DstDTO getDst() {
        return dst;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    @Deprecated
    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setDst(DstDTO dst) {
        this.dst = dst;
    }

    @Override
    public String toString() {
        return "SiteVO(name=" + this.getName() + ", key=" + this.getKey() + ", primary=" + this.getPrimary() + ", country=" + this.getCountry() + ", region=" + this.getRegion() + ", timeZone=" + this.getTimeZone() + ", scenario=" + this.getScenario() + ", dst=" + this.getDst() + ")";
    }
}
