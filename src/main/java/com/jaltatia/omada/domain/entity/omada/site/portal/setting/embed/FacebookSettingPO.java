/*
 * Keeps Facebook gateway and page values as an embedded MongoDB object. Gateway id, gateway secret
 * and page id pass through AesUtil in their setters and getters, so the fields hold encrypted text
 * while callers see plain values; the page name is stored as given.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.mongodb.core.mapping.Field;

public class FacebookSettingPO {
    @Field("gw_id")
    private String gwId;

    @Field("gw_secret")
    private String gwSecret;

    @Field("page_id")
    private String pageId;

    @Field("page_name")
    private String pageName;

    public String getGwId() {
        return AesUtil.decryptString(gwId);
    }

    /**
     * Each write goes through encryptString to match the decryptString in getGwId; the same
     * pairing holds for gwSecret and pageId.
     */
    public void setGwId(String gwId) {
        this.gwId = AesUtil.encryptString(gwId);
    }

    public String getGwSecret() {
        return AesUtil.decryptString(gwSecret);
    }

    public void setGwSecret(String gwSecret) {
        this.gwSecret = AesUtil.encryptString(gwSecret);
    }

    public String getPageId() {
        return AesUtil.decryptString(pageId);
    }

    public void setPageId(String pageId) {
        this.pageId = AesUtil.encryptString(pageId);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String toString() {
        return "FacebookSettingPO(gwId=" + this.getGwId() + ", gwSecret=" + this.getGwSecret() + ", pageId=" + this.getPageId() + ", pageName=" + this.getPageName() + ")";
    }
}
