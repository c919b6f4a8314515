/*
 * Holds the settings of one radio as a nested MongoDB value; @Field gives the stored key where it
 * differs from the Java name. The no-argument constructor leaves every field null, while the
 * five-argument one fills in defaults for a new radio.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import com.jaltatia.omada.common.constant.TxPowerLevel;

import org.springframework.data.mongodb.core.mapping.Field;

public class RadioDO {

    @Field("radio_enable")
    private Boolean radioEnable;                    //无线电开关 true:开 false:关

    @Field("channel_width")
    private String channelWidth;                   //信道宽度  "4"=>40M "2"=>20M

    private String channel;                        //信道

    @Field("tx_power")
    private Integer txPower;                        //传输功率

    @Field("tx_power_level")
    private Integer txPowerLevel;                   //传输功率等级

    /**
     * Neither constructor sets it, so it stays null until setFreq is called.
     */
    @Field("freq")
    private Integer freq;

    public RadioDO() {
    }

    /**
     * Starts the radio enabled on channel "0", takes the level from TxPowerLevel.DEFAULT and
     * leaves freq null; only support40 picks the width, e.g. support40=false and txPower=20 give
     * width "2" and txPower 20.
     */
    public RadioDO(int radioId,
                   int txPower,
                   boolean support40,
                   boolean wmmEnable,
                   boolean supportAC) {
        this.radioEnable = true;
        this.channel = "0";
        this.channelWidth = support40 ? "4" : "2";
        this.txPower = txPower;
        this.txPowerLevel = TxPowerLevel.DEFAULT.getValue();
    }

    public Boolean getRadioEnable() {
        return radioEnable;
    }

    public String getChannelWidth() {
        return channelWidth;
    }

    public String getChannel() {
        return channel;
    }

    public Integer getTxPower() {
        return txPower;
    }

    public Integer getTxPowerLevel() {
        return txPowerLevel;
    }

    public Integer getFreq() {
        return freq;
    }

    public void setRadioEnable(Boolean radioEnable) {
        this.radioEnable = radioEnable;
    }

    public void setChannelWidth(String channelWidth) {
        this.channelWidth = channelWidth;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTxPower(Integer txPower) {
        this.txPower = txPower;
    }

    public void setTxPowerLevel(Integer txPowerLevel) {
        this.txPowerLevel = txPowerLevel;
    }

    public void setFreq(Integer freq) {
        this.freq = freq;
    }

    /**
     * Builds the text from the getters, so unset fields print as null.
     */
    @Override
    public String toString() {
        return "RadioDO(" +
                "radioEnable=" + getRadioEnable() +
                ", channelWidth=" + getChannelWidth() +
                ", channel=" + getChannel() +
                ", txPower=" + getTxPower() +
                ", txPowerLevel=" + getTxPowerLevel() +
                ", freq=" + getFreq() +
                ")";
    }
}
