package com.jaltatia.omada.service.dto;

import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.SiteScenarioDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.WebPortSettingDO;

/**
 * Setters keep the references they are given, so a caller that changes a section object after
 * setting it changes what this object returns.
 */
public class OmadacSettingDTO {
    private GeneralSettingDO generalSetting;
    private CertificateDTO certificate;
    private HistoryRetentionDO historyRetention;
    private MailServerDO mailServer;
    private UIInterfaceDO uiInterface;
    private SiteScenarioDO siteScenario;
    /**
     * A WebPortSettingDO held under the shorter name webPort. The accessors are setWebPort and
     * getWebPort.
     */
    private WebPortSettingDO webPort;

    public void setGeneralSetting(GeneralSettingDO generalSetting) {
        this.generalSetting = generalSetting;
    }

    public void setCertificate(CertificateDTO certificate) {
        this.certificate = certificate;
    }

    public void setHistoryRetention(HistoryRetentionDO historyRetention) {
        this.historyRetention = historyRetention;
    }

    public void setMailServer(MailServerDO mailServer) {
        this.mailServer = mailServer;
    }

    public void setUiInterface(UIInterfaceDO uiInterface) {
        this.uiInterface = uiInterface;
    }

    public void setSiteScenario(SiteScenarioDO siteScenario) {
        this.siteScenario = siteScenario;
    }

    public void setWebPort(WebPortSettingDO webPort) {
        this.webPort = webPort;
    }

    public GeneralSettingDO getGeneralSetting() {
        return this.generalSetting;
    }

    public CertificateDTO getCertificate() {
        return this.certificate;
    }

    public HistoryRetentionDO getHistoryRetention() {
        return this.historyRetention;
    }

    public MailServerDO getMailServer() {
        return this.mailServer;
    }

    public UIInterfaceDO getUiInterface() {
        return this.uiInterface;
    }

    public SiteScenarioDO getSiteScenario() {
        return this.siteScenario;
    }

    public WebPortSettingDO getWebPort() {
        return this.webPort;
    }
}
