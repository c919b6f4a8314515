/*
 * Carries two IGMP settings, an enable flag and a version string, stored under the snake_case keys
 * named in the @Field annotations. The no-argument constructor lets the mapper build an instance
 * and then fill it; the two-argument one sets both at once.
 */
package com.jaltatia.omada.domain.entity.omada.device.osg;

import org.springframework.data.mongodb.core.mapping.Field;

public class OsgIptvDO {

    /**
     * Boolean wrapper: null, not false, when the stored document lacks the key, so
     * Boolean.TRUE.equals is the safe test.
     */
    @Field("igmp_enable")
    private Boolean igmpEnable;
    @Field("igmp_version")
    private String igmpVersion;

    public OsgIptvDO() {
    }

    public OsgIptvDO(Boolean igmpEnable, String igmpVersion) {
        this.igmpEnable = igmpEnable;
        this.igmpVersion = igmpVersion;
    }

    public Boolean getIgmpEnable() {
        return igmpEnable;
    }

    public String getIgmpVersion() {
        return igmpVersion;
    }

    public void setIgmpEnable(Boolean igmpEnable) {
        this.igmpEnable = igmpEnable;
    }

    public void setIgmpVersion(String igmpVersion) {
        this.igmpVersion = igmpVersion;
    }

    @Override
    public String toString() {
        return "OsgIptvDO(igmpEnable=" + this.getIgmpEnable() + ", igmpVersion=" + this.getIgmpVersion() + ")";
    }
}
