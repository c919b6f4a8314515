/*
 * Extends the shared portal RADIUS settings with external portal fields stored under the @Field
 * keys. The external URL is held encrypted in its field and decrypted on each read, while the
 * portal flag and URL scheme are stored as given.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.mongodb.core.mapping.Field;

public class ExternalRadiusSettingPO extends AbstractPortalRadiusSettingPO {
    @Field("portal_custom")
    private Integer portalCustom;

    @Field("external_url_scheme")
    private String externalUrlScheme;

    /**
     * Holds what AesUtil.encryptString returned, so anything reading this field directly or
     * querying MongoDB on it sees encrypted text rather than the URL.
     */
    @Field("external_url")
    private String externalUrl;

    public String getExternalUrl() {
        return AesUtil.decryptString(externalUrl);
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = AesUtil.encryptString(externalUrl);
    }

    public Integer getPortalCustom() {
        return portalCustom;
    }

    public String getExternalUrlScheme() {
        return externalUrlScheme;
    }

    public void setPortalCustom(Integer portalCustom) {
        this.portalCustom = portalCustom;
    }

    public void setExternalUrlScheme(String externalUrlScheme) {
        this.externalUrlScheme = externalUrlScheme;
    }

    @Override
    public String toString() {
        // Goes through getExternalUrl, so the decrypted URL is what appears here; super.toString()
        // supplies the inherited fields.
        return "ExternalRadiusSettingPO(super=" + super.toString() + ", portalCustom=" + this.getPortalCustom() + ", externalUrlScheme=" + this.getExternalUrlScheme() + ", externalUrl=" + this.getExternalUrl() + ")";
    }
}
