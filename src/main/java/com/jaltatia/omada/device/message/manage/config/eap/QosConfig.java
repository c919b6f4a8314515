/*
 * WMM quality-of-service settings for one AP radio, chosen by radioId. Three Boolean switches turn
 * WMM, no-ack and U-APSD on or off. The remaining integers give contention parameters for the four
 * access categories: voice, video, best effort and background. One set applies to the AP (prefix
 * ap) and one to stations (prefix sta).
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QosConfig extends CommonCloneable {

    /**
     * A single radioId per object means that a device with several radios needs one QosConfig for
     * each radio.
     */
    @JsonProperty("radioId")
    private Integer radioId;

    @JsonProperty("wmmEnable")
    private Boolean wmmEnable;

    @JsonProperty("noAckEnable")
    private Boolean noAckEnable;

    @JsonProperty("uapsdEnable")
    private Boolean uapsdEnable;

    /**
     * The AP voice parameters start here. Each category repeats the order AIFS, CWmin, CWmax and
     * max burst, and video, best effort and background follow in the same layout.
     */
    @JsonProperty("apVoAifs")
    private Integer apVoAifs;

    @JsonProperty("apVoCwMin")
    private Integer apVoCwMin;

    @JsonProperty("apVoCwMax")
    private Integer apVoCwMax;

    @JsonProperty("apVoMaxBurst")
    private Integer apVoMaxBurst;

    @JsonProperty("apViAifs")
    private Integer apViAifs;

    @JsonProperty("apViCwMin")
    private Integer apViCwMin;

    @JsonProperty("apViCwMax")
    private Integer apViCwMax;

    @JsonProperty("apViMaxBurst")
    private Integer apViMaxBurst;

    @JsonProperty("apBeAifs")
    private Integer apBeAifs;

    @JsonProperty("apBeCwMin")
    private Integer apBeCwMin;

    @JsonProperty("apBeCwMax")
    private Integer apBeCwMax;

    @JsonProperty("apBeMaxBurst")
    private Integer apBeMaxBurst;

    @JsonProperty("apBkAifs")
    private Integer apBkAifs;

    @JsonProperty("apBkCwMin")
    private Integer apBkCwMin;

    @JsonProperty("apBkCwMax")
    private Integer apBkCwMax;

    @JsonProperty("apBkMaxBurst")
    private Integer apBkMaxBurst;

    /**
     * The station parameters mirror the AP block, except that the fourth value in each category is
     * a TXOP limit instead of a max burst.
     */
    @JsonProperty("staVoAifs")
    private Integer staVoAifs;

    @JsonProperty("staVoCwMin")
    private Integer staVoCwMin;

    @JsonProperty("staVoCwMax")
    private Integer staVoCwMax;

    @JsonProperty("staVoTxopLimit")
    private Integer staVoTxopLimit;

    @JsonProperty("staViAifs")
    private Integer staViAifs;

    @JsonProperty("staViCwMin")
    private Integer staViCwMin;

    @JsonProperty("staViCwMax")
    private Integer staViCwMax;

    @JsonProperty("staViTxopLimit")
    private Integer staViTxopLimit;

    @JsonProperty("staBeAifs")
    private Integer staBeAifs;

    @JsonProperty("staBeCwMin")
    private Integer staBeCwMin;

    @JsonProperty("staBeCwMax")
    private Integer staBeCwMax;

    @JsonProperty("staBeTxopLimit")
    private Integer staBeTxopLimit;

    @JsonProperty("staBkAifs")
    private Integer staBkAifs;

    @JsonProperty("staBkCwMin")
    private Integer staBkCwMin;

    @JsonProperty("staBkCwMax")
    private Integer staBkCwMax;

    @JsonProperty("staBkTxopLimit")
    private Integer staBkTxopLimit;
}
