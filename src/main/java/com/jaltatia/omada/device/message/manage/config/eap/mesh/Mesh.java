/*
 * Holds the mesh section of an EAP configuration message and maps it to and from JSON with
 * Jackson. Keys are written in the fixed order of the property-order list, and null object fields
 * are skipped. Three nested objects and a list of child entries sit beside two int values and a
 * Boolean. Keys the class does not map are kept in a side map and written back out. equals,
 * hashCode and toString work by reflection over the fields, and clone() replaces each nested
 * object on top of the superclass copy.
 */
package com.jaltatia.omada.device.message.manage.config.eap.mesh;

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
    "isNewConfig",
    "configMesh",
    "configTargetIP",
    "getCandidateParents",
    "configChildAPList",
    "scanParent",
    "fullDfs"
})
public class Mesh extends CommonCloneable {

    // A primitive int is never null, so NON_NULL never drops it: an unset value is still written,
    // as 0.
    @JsonProperty("isNewConfig")
    private int isNewConfig;

    @JsonProperty("configMesh")
    private ConfigMesh configMesh;

    @JsonProperty("configTargetIP")
    private ConfigTargetIP configTargetIP;

    @JsonProperty("getCandidateParents")
    private GetCandidateParents getCandidateParents;

    // NON_ABSENT also drops a null list, so for a plain List it acts like the class-level
    // NON_NULL; an empty list is still written as [].
    @JsonProperty("configChildAPList")
    @JsonInclude(JsonInclude.Include.NON_ABSENT)
    private List<ConfigChildAP> configChildAPList;

    // Like isNewConfig, this is always serialized and defaults to 0.
    @JsonProperty("scanParent")
    private int scanParent;

    // Read and written under the key fullDfs, not the Java field name; it is boxed, so null leaves
    // the key out.
    @JsonProperty("fullDfs")
    private Boolean fullSector;

    // Jackson fills this through the any-setter with every JSON key not mapped above, and writes
    // the entries back as top-level keys through the any-getter, so unknown keys survive a read
    // followed by a write.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public int getIsNewConfig() {
        return isNewConfig;
    }

    public void setIsNewConfig(int isNewConfig) {
        this.isNewConfig = isNewConfig;
    }

    public ConfigMesh getConfigMesh() {
        return configMesh;
    }

    public void setConfigMesh(ConfigMesh configMesh) {
        this.configMesh = configMesh;
    }

    public ConfigTargetIP getConfigTargetIP() {
        return configTargetIP;
    }

    public void setConfigTargetIP(ConfigTargetIP configTargetIP) {
        this.configTargetIP = configTargetIP;
    }

    public GetCandidateParents getGetCandidateParents() {
        return getCandidateParents;
    }

    public void setGetCandidateParents(GetCandidateParents getCandidateParents) {
        this.getCandidateParents = getCandidateParents;
    }

    public List<ConfigChildAP> getConfigChildAPList() {
        return configChildAPList;
    }

    public void setConfigChildAPList(List<ConfigChildAP> configChildAPList) {
        this.configChildAPList = configChildAPList;
    }

    public int getScanParent() {
        return scanParent;
    }

    public void setScanParent(int scanParent) {
        this.scanParent = scanParent;
    }

    public Boolean getFullSector() {
        return fullSector;
    }

    public void setFullSector(Boolean fullSector) {
        this.fullSector = fullSector;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Reflection compares every instance field, including additionalProperties and
    // configChildAPList through the list's own equals; hashCode uses the same fields, so the two
    // stay consistent.
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so changes made through it show up in later
        // serialization.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public Object clone() {
        // super.clone() supplies the copy; the steps below replace each non-null nested object
        // with the result of its own clone(), and a null field is left null.
        Mesh o = (Mesh) super.clone();
        if (o.getConfigMesh() != null) {
            o.setConfigMesh((ConfigMesh) o.getConfigMesh().clone());
        }
        if (o.getConfigTargetIP() != null) {
            o.setConfigTargetIP((ConfigTargetIP) o.getConfigTargetIP().clone());
        }
        if (o.getGetCandidateParents() != null) {
            o.setGetCandidateParents((GetCandidateParents) o.getGetCandidateParents().clone());
        }
        // A new ArrayList is built, so adding or removing entries on the copy never changes the
        // original's list. An empty list yields a new empty list, and every element must be
        // non-null because clone() is called on it.
        List<ConfigChildAP> cList = o.getConfigChildAPList();
        if (cList != null) {
            List<ConfigChildAP> newList = new ArrayList<>(cList.size());
            for (ConfigChildAP item : cList) {
                newList.add((ConfigChildAP) item.clone());
            }
            o.setConfigChildAPList(newList);
        }

        return o;
    }
}
