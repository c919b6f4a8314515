/*
 * Holds the global settings section of the init JSON, one entity per JSON key. Each field's
 * @JsonProperty name must match the key in the input file, as Jackson binds by that name. Equality
 * and hash are computed by reflection over all six fields, so they depend on the nested entities'
 * own equals and hashCode.
 */
package com.jaltatia.omada.manager.cache.initdata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.SiteScenarioDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@KeepClass
public class GlobalSettingData {

    /**
     * Bound from the "generalSetting" key.
     */
    @JsonProperty("generalSetting")
    private GeneralSettingDO generalSetting;

    /**
     * The JSON key and the accessors all use the spelling "mailSeverSetting"; renaming only one of
     * them stops Jackson from filling this field from existing files.
     */
    @JsonProperty("mailSeverSetting")
    private MailServerDO mailSeverSetting;

    /**
     * Bound from the "historySetting" key.
     */
    @JsonProperty("historySetting")
    private HistoryRetentionDO historySetting;

    /**
     * Bound from the "certificateSetting" key.
     */
    @JsonProperty("certificateSetting")
    private CertificateDO certificateSetting;

    /**
     * Bound from the "uiInterface" key.
     */
    @JsonProperty("uiInterface")
    private UIInterfaceDO uiInterface;

    /**
     * Bound from the "siteScenario" key.
     */
    @JsonProperty("siteScenario")
    private SiteScenarioDO siteScenario;

    /**
     * Every field is read by reflection, so a new field joins the hash without any change here.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Compares every field by reflection using each field value's equals method.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public GeneralSettingDO getGeneralSetting() {
        return this.generalSetting;
    }

    public MailServerDO getMailSeverSetting() {
        return this.mailSeverSetting;
    }

    public HistoryRetentionDO getHistorySetting() {
        return this.historySetting;
    }

    public CertificateDO getCertificateSetting() {
        return this.certificateSetting;
    }

    public UIInterfaceDO getUiInterface() {
        return this.uiInterface;
    }

    public SiteScenarioDO getSiteScenario() {
        return this.siteScenario;
    }

    public void setGeneralSetting(final GeneralSettingDO generalSetting) {
        this.generalSetting = generalSetting;
    }

    public void setMailSeverSetting(final MailServerDO mailSeverSetting) {
        this.mailSeverSetting = mailSeverSetting;
    }

    public void setHistorySetting(final HistoryRetentionDO historySetting) {
        this.historySetting = historySetting;
    }

    /**
     * The parameter name differs from the field, but Jackson matches this setter through the
     * property name certificateSetting.
     */
    public void setCertificateSetting(final CertificateDO certificate) {
        this.certificateSetting = certificate;
    }

    public void setUiInterface(final UIInterfaceDO uiInterface) {
        this.uiInterface = uiInterface;
    }

    public void setSiteScenario(final SiteScenarioDO siteScenario) {
        this.siteScenario = siteScenario;
    }

    /**
     * Each nested entity is printed with its own toString, so the output is only as detailed as
     * those methods.
     */
    @Override
    public String toString() {
        return "GlobalSettingData(generalSetting=" + this.getGeneralSetting() + ", mailSeverSetting=" + this.getMailSeverSetting() + ", historySetting=" + this.getHistorySetting() + ", certificateSetting=" + this.getCertificateSetting() + ", uiInterface=" + this.getUiInterface() + ", siteScenario=" + this.getSiteScenario() + ")";
    }
}
