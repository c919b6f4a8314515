/*
 * Holds an access point's capability values as an embedded part of a parent document, with each
 * field mapped to an explicit snake_case key. Values for the 2G and 5G bands are kept in separate
 * fields. The accessors only pass values through.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import org.springframework.data.mongodb.core.mapping.Field;

public class ApDevCapDO {
    /**
     * All fields use wrapper types, so a capability absent from the stored document is null rather
     * than 0 or false.
     */
    @Field("support_pa")
    private Integer supportPa;

    @Field("mesh_chain_num")
    private Integer meshChainNum;

    /**
     * These radio-mode values are stored as Integer codes. Nothing in this class interprets or
     * range-checks them.
     */
    @Field("support_radio_mode_2g")
    private Integer supportRadioMode2G;

    @Field("support_radio_mode_5g")
    private Integer supportRadioMode5G;

    /**
     * Kept as one value per band: 2G in mimo2g, 5G in mimo5g.
     */
    @Field("mimo_2g")
    private Integer mimo2g;

    @Field("mimo_5g")
    private Integer mimo5g;

    @Field("support_ai_roaming")
    private Integer supportAIRoaming;

    /**
     * The two OFDMA fields are Boolean, while the other support_* fields here are Integer. A
     * caller cannot test both kinds the same way.
     */
    @Field("support_ofdma_2g")
    private Boolean supportOFDMA2g;

    @Field("support_ofdma_5g")
    private Boolean supportOFDMA5g;


    public Integer getSupportPa() {
        return this.supportPa;
    }

    public Integer getMeshChainNum() {
        return this.meshChainNum;
    }

    public Integer getSupportRadioMode2G() {
        return this.supportRadioMode2G;
    }

    public Integer getSupportRadioMode5G() {
        return this.supportRadioMode5G;
    }

    public Integer getMimo2g() {
        return this.mimo2g;
    }

    public Integer getMimo5g() {
        return this.mimo5g;
    }

    public Integer getSupportAIRoaming() {
        return this.supportAIRoaming;
    }

    public Boolean getSupportOFDMA2g() {
        return this.supportOFDMA2g;
    }

    public Boolean getSupportOFDMA5g() {
        return this.supportOFDMA5g;
    }

    public void setSupportPa(Integer supportPa) {
        this.supportPa = supportPa;
    }

    public void setMeshChainNum(Integer meshChainNum) {
        this.meshChainNum = meshChainNum;
    }

    public void setSupportRadioMode2G(Integer supportRadioMode2G) {
        this.supportRadioMode2G = supportRadioMode2G;
    }

    public void setSupportRadioMode5G(Integer supportRadioMode5G) {
        this.supportRadioMode5G = supportRadioMode5G;
    }

    public void setMimo2g(Integer mimo2g) {
        this.mimo2g = mimo2g;
    }

    public void setMimo5g(Integer mimo5g) {
        this.mimo5g = mimo5g;
    }

    public void setSupportAIRoaming(Integer supportAIRoaming) {
        this.supportAIRoaming = supportAIRoaming;
    }

    public void setSupportOFDMA2g(Boolean supportOFDMA2g) {
        this.supportOFDMA2g = supportOFDMA2g;
    }

    public void setSupportOFDMA5g(Boolean supportOFDMA5g) {
        this.supportOFDMA5g = supportOFDMA5g;
    }

    /**
     * Reads each field through its getter, so a null field prints as "null".
     */
    public String toString() {
        return "ApDevCapDO(supportPa=" + this.getSupportPa() + ", meshChainNum=" + this.getMeshChainNum() + ", supportRadioMode2G=" + this.getSupportRadioMode2G() + ", supportRadioMode5G=" + this.getSupportRadioMode5G() + ", mimo2g=" + this.getMimo2g() + ", mimo5g=" + this.getMimo5g() + ", supportAIRoaming=" + this.getSupportAIRoaming() + ", supportOFDMA2g=" + this.getSupportOFDMA2g() + ", supportOFDMA5g=" + this.getSupportOFDMA5g() + ")";
    }
}
