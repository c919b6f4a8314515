/*
 * Holds a site's MAC authentication setting and its RADIUS profiles as a plain bean; the setters
 * store what they are given without copying or checking it.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;

import java.util.List;

public class AuthenticationDTO {
    private MacAuthDO macAuth;
    private List<RadiusProfileDO> radiusProfiles;

    public MacAuthDO getMacAuth() {
        return macAuth;
    }

    public List<RadiusProfileDO> getRadiusProfiles() {
        return radiusProfiles;
    }

    public void setMacAuth(MacAuthDO macAuth) {
        this.macAuth = macAuth;
    }

    public void setRadiusProfiles(List<RadiusProfileDO> radiusProfiles) {
        this.radiusProfiles = radiusProfiles;
    }
}
