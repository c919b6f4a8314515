/*
 * Bean with hand-written accessors, nested in UserVO as its privilege.
 */
package com.jaltatia.omada.apigateway.api.service.user;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;

import java.util.List;

/**
 * Sites a user may access: all sites, or the listed ones.
 */
public class UserPrivilegeVO {

    /**
     * Boxed, so it stays null when a request leaves it out.
     */
    private Boolean all;

    /**
     * The getter returns the stored list itself, not a copy.
     */
    private List<SiteVO> sites;

    public Boolean getAll() {
        return all;
    }

    public void setAll(Boolean all) {
        this.all = all;
    }

    public List<SiteVO> getSites() {
        return sites;
    }

    public void setSites(List<SiteVO> sites) {
        this.sites = sites;
    }
}
