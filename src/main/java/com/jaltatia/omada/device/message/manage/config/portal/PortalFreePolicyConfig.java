/*
 * Groups two lists of portal free policies, address-based and URL-based, into one Jackson-mapped
 * message. Any JSON keys it does not declare are kept in additionalProperties, so they are written
 * back out on serialisation. clone() deep-copies both policy lists by cloning every element.
 * equals, hashCode and toString work by reflection over the fields, so unknown keys also take part
 * in equality.
 */
package com.jaltatia.omada.device.message.manage.config.portal;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "portalFreePolicy",
        "urlPortalFreePolicy"
})
public class PortalFreePolicyConfig extends CommonCloneable {

    @JsonProperty("portalFreePolicy")
    @JsonInclude(JsonInclude.Include.NON_ABSENT)
    private List<PortalFreePolicy> portalFreePolicy;
    @JsonProperty("urlPortalFreePolicy")
    private List<URLPortalFreePolicy> urlPortalFreePolicy;
    // Filled by setAdditionalProperty for each unrecognised key during deserialisation, and
    // emitted as top-level keys by getAdditionalProperties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("portalFreePolicy")
    public List<PortalFreePolicy> getPortalFreePolicy() {
        return portalFreePolicy;
    }

    @JsonProperty("portalFreePolicy")
    public void setPortalFreePolicy(List<PortalFreePolicy> portalFreePolicy) {
        this.portalFreePolicy = portalFreePolicy;
    }

    // The annotation binds this oddly cased accessor to the "urlPortalFreePolicy" key, which
    // default bean naming would not derive from the method name.
    @JsonProperty("urlPortalFreePolicy")
    public List<URLPortalFreePolicy> getURLPortalFreePolicy() {
        return urlPortalFreePolicy;
    }

    @JsonProperty("urlPortalFreePolicy")
    public void setURLPortalFreePolicy(List<URLPortalFreePolicy> urlPortalFreePolicy) {
        this.urlPortalFreePolicy = urlPortalFreePolicy;
    }


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated key overwrites the earlier value. After setAdditionalProperties(null), this call
    // throws NullPointerException.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Each element is cloned into a new list, so the copy shares no policy objects with the
    // original. The casts rely on each element's clone() returning its own type, and a null
    // element would throw NullPointerException. A null list stays null.
    @Override
    public Object clone() {
        Object o = super.clone();
        List<PortalFreePolicy> portalFreePolicy = ((PortalFreePolicyConfig)o).getPortalFreePolicy();
        if(portalFreePolicy != null) {
            List<PortalFreePolicy> list = new ArrayList<PortalFreePolicy>(portalFreePolicy.size());
            for(PortalFreePolicy _src:portalFreePolicy) {
                PortalFreePolicy _dest = (PortalFreePolicy)_src.clone();
                list.add(_dest);
            }
            ((PortalFreePolicyConfig)o).setPortalFreePolicy(list);
        }

        List<URLPortalFreePolicy> urlPortalFreePolicy = ((PortalFreePolicyConfig)o).getURLPortalFreePolicy();
        if(urlPortalFreePolicy != null) {
            List<URLPortalFreePolicy> list = new ArrayList<URLPortalFreePolicy>(urlPortalFreePolicy.size());
            for(URLPortalFreePolicy _src:urlPortalFreePolicy) {
                URLPortalFreePolicy _dest = (URLPortalFreePolicy)_src.clone();
                list.add(_dest);
            }
            ((PortalFreePolicyConfig)o).setURLPortalFreePolicy(list);
        }

        return o;
    }

    // Replaces the map outright, so any keys collected earlier are dropped.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
