/*
 * Holds a portal's Facebook settings in backup form. Instances come from fromDO, and every field
 * is a String behind a plain getter and setter, so values are kept exactly as copied.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FacebookSettingPO;

/**
 * Facebook settings of a portal: gateway id and secret plus the page id and name.
 */
public class FacebookBackupDTO {
    /**
     * No accessor checks, trims or validates these four strings. Empty and null values pass
     * through unchanged.
     */
    private String gwId;
    private String gwSecret;
    private String pageId;
    private String pageName;
    /**
     * Delegates entirely to BeanUtil.
     */
    public static FacebookBackupDTO fromDO(FacebookSettingPO setting){
        return BeanUtil.copyToNewInstance(setting, FacebookBackupDTO.class);
    }

    public String getGwId() {
        return gwId;
    }

    public String getGwSecret() {
        return gwSecret;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Like every setter here, this stores the value unchanged, null included.
     */
    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public void setGwSecret(String gwSecret) {
        this.gwSecret = gwSecret;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Every field is printed, gwSecret included.
     */
    @Override
    public String toString() {
        return "FacebookBackupDTO(gwId=" + this.getGwId() + ", gwSecret=" + this.getGwSecret() + ", pageId=" + this.getPageId() + ", pageName=" + this.getPageName() + ")";
    }
}
