/*
 * Maps the band steering site setting in the sitesetting collection, read back through the
 * "bandSteering" alias. It holds an enable flag plus three Integer values, all nullable and
 * unvalidated.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@TypeAlias("bandSteering")
@Document(collection = "sitesetting")
public class BandSteeringDO extends AbstractSiteSettingDO {

    @Field("enable")
    private Boolean enable;
    /**
     * The two thresholds and maxFailures are stored as given, and no ordering or range rule
     * between them is checked here.
     */
    @Field("connection_threshold")
    private Integer connectionThreshold;
    @Field("difference_threshold")
    private Integer differenceThreshold;
    @Field("max_failures")
    private Integer maxFailures;

    @Override
    public String toString() {
        // Reflection prints every non-static field, including those inherited from the superclass,
        // so new fields show up without editing this method.
        return ReflectionToStringBuilder.reflectionToString(this);
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getConnectionThreshold() {
        return connectionThreshold;
    }

    public Integer getDifferenceThreshold() {
        return differenceThreshold;
    }

    public Integer getMaxFailures() {
        return maxFailures;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setConnectionThreshold(Integer connectionThreshold) {
        this.connectionThreshold = connectionThreshold;
    }

    public void setDifferenceThreshold(Integer differenceThreshold) {
        this.differenceThreshold = differenceThreshold;
    }

    public void setMaxFailures(Integer maxFailures) {
        this.maxFailures = maxFailures;
    }
}
