/*
 * Holds one URL filtering rule that Jackson reads from and writes to JSON: a numeric index and
 * policy, a list of band/SSID sources and a list of URL patterns, on top of the fields inherited
 * from BaseListEntry. Null fields are left out of the JSON, and the known keys are written in the
 * listed order. Equality and hashing are computed by reflection over the fields. The clone gets
 * its own sources and urls lists, so changing one rule's lists leaves the other rule's lists as
 * they were.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BandSsidEntry;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 *
 url filtering rules

 {
 "id":"c8665b972eb11ebceb52e5e8b8a956aa",
 "index":0,
 "operation":"ADD",
 "policy":0,
 "type":"ADD",
 "sources":[{"band":"all","ssid":"eap_secured_eap_wlanidaa259a68e22ed6ebe7fd84508e40af75_SSIDcd0f419f471d71d8"}],
 "urls":["*.gougou.com","*.jd.group"]
 },

 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id",
        "index",
        "operation",
        "policy",
        "type",
        "sources",
        "urls"})
public class EapUrlFilteringRuleConfig extends BaseListEntry {

    @JsonProperty("index")
    private Integer index;

    @JsonProperty("policy")
    private Integer policy;

    @JsonProperty("sources")
    private List<BandSsidEntry> sources;

    @JsonProperty("urls")
    private List<String> urls;


    @Override
    public int hashCode() {
        // Reflection takes every non-static, non-transient field here and in superclasses, so a
        // field added later joins the hash with no edit here; this matches the reflective equals
        // below.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // The lists compare with List.equals, so two rules with the same URLs in a different order
        // are not equal.
        return EqualsBuilder.reflectionEquals(this, other);
    }


    @Override
    public Object clone() {
        Object obj = super.clone();

        // Each source is cloned on its own into a new list of the same size; a null sources list
        // stays null in the copy.
        List<BandSsidEntry> sources = ((EapUrlFilteringRuleConfig) obj).getSources();
        if (sources != null) {
            List<BandSsidEntry> sourceList = new ArrayList<BandSsidEntry>(sources.size());
            for (BandSsidEntry source : sources) {
                sourceList.add((BandSsidEntry) source.clone());
            }
            ((EapUrlFilteringRuleConfig) obj).setSources(sourceList);
        }


        List<String> urls = ((EapUrlFilteringRuleConfig) obj).getUrls();
        if (urls != null) {
            // Strings are immutable, so copying the references into a fresh list is enough to keep
            // the copy's urls list separate from the original's.
            List<String> urlList = new ArrayList<String>(urls);
            ((EapUrlFilteringRuleConfig) obj).setUrls(urlList);
        }
        return obj;
    }


    public Integer getIndex() {
        return this.index;
    }

    public Integer getPolicy() {
        return this.policy;
    }

    public List<BandSsidEntry> getSources() {
        return this.sources;
    }

    public List<String> getUrls() {
        return this.urls;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setPolicy(Integer policy) {
        this.policy = policy;
    }

    public void setSources(List<BandSsidEntry> sources) {
        this.sources = sources;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String toString() {
        // Prints only the four fields of this class; inherited fields do not appear.
        return "EapUrlFilteringRuleConfig(index=" + this.getIndex() + ", policy=" + this.getPolicy() + ", sources=" + this.getSources() + ", urls=" + this.getUrls() + ")";
    }
}
