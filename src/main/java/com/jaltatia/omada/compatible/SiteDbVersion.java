/*
 * Versions where site-level upgrades apply, each tied to a controller type. An entry matches only
 * if both its version string and its type equal the given version and the current type.
 */
package com.jaltatia.omada.compatible;

import com.jaltatia.omada.common.omadac.OmadacType;

public enum SiteDbVersion {
    V4002007("4.2.7", OmadacType.OmadacTypeEnum.CLOUD_BASE),
    V4003000("4.3.0", OmadacType.OmadacTypeEnum.CLOUD_BASE),;

    private String version;
    private OmadacType.OmadacTypeEnum omadacType;

    SiteDbVersion(String version, OmadacType.OmadacTypeEnum omadacType) {
        this.version = version;
        this.omadacType = omadacType;
    }

    public String getVersion() {
        return version;
    }

    public OmadacType.OmadacTypeEnum getOmadacType() {
        return omadacType;
    }
}
