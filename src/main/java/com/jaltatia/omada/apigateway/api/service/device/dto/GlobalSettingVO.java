package com.jaltatia.omada.apigateway.api.service.device.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

public class GlobalSettingVO {
    @Valid
    @JsonProperty("hardware")
    private Boolean hardware;
    @Valid
    @JsonProperty("general")
    private GeneralSettingVO generalSettingVO;
    @Valid
    @JsonProperty("certificate")
    private CertificateVO certificateVO;
    /**
     * WebPortVO's port rules are checked only through this cascade when the whole body is
     * validated.
     */
    @Valid
    @JsonProperty("webPort")
    private WebPortVO webPort;
    @Valid
    @JsonProperty("expImprove")
    private Boolean expImprove;

    /**
     * @return the hardware
     */
    public Boolean getHardware() {
        return hardware;
    }

    /**
     * @return the generalSettingVO
     */
    public GeneralSettingVO getGeneralSettingVO() {
        return generalSettingVO;
    }

    /**
     * @return the certificateVO
     */
    public CertificateVO getCertificateVO() {
        return certificateVO;
    }

    /**
     * @return the webPort
     */
    public WebPortVO getWebPort() {
        return webPort;
    }

    /**
     * @return the expImprove
     */
    public Boolean getExpImprove() {
        return expImprove;
    }

    /**
     * @param hardware the hardware to set
     */
    public void setHardware(Boolean hardware) {
        this.hardware = hardware;
    }

    /**
     * @param generalSettingVO the generalSettingVO to set
     */
    public void setGeneralSettingVO(GeneralSettingVO generalSettingVO) {
        this.generalSettingVO = generalSettingVO;
    }

    /**
     * @param certificateVO the certificateVO to set
     */
    public void setCertificateVO(CertificateVO certificateVO) {
        this.certificateVO = certificateVO;
    }

    /**
     * @param webPort the webPort to set
     */
    public void setWebPort(WebPortVO webPort) {
        this.webPort = webPort;
    }

    /**
     * @param expImprove the expImprove to set
     */
    public void setExpImprove(Boolean expImprove) {
        this.expImprove = expImprove;
    }

    @Override
    public String toString() {
        return "GlobalSettingVO(hardware=" + this.getHardware() + ", generalSettingVO=" + this.getGeneralSettingVO() + ", certificateVO=" + this.getCertificateVO() + ", webPort=" + this.getWebPort() + ", expImprove=" + this.getExpImprove() + ")";
    }
}
