/*
 * Groups one radio's band and its channels as an embedded block. Each channel is a ChannelDetailDO
 * stored inside the list rather than as a reference.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import java.util.List;

import org.springframework.data.mongodb.core.mapping.Field;

public class ChannelItemDO {

    @Field("radio_id")
    private Integer radioId;

    private String band;

    /**
     * Elements are embedded, so saving the parent saves them too. The setter keeps the caller's
     * list without copying it.
     */
    @Field("channel_list")
    private List<ChannelDetailDO> channelList;

    public Integer getRadioId() {
        return this.radioId;
    }

    public String getBand() {
        return this.band;
    }

    public List<ChannelDetailDO> getChannelList() {
        return this.channelList;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setChannelList(List<ChannelDetailDO> channelList) {
        this.channelList = channelList;
    }

    public String toString() {
        return "ChannelItemDO(radioId=" + this.getRadioId() + ", band=" + this.getBand() + ", channelList=" + this.getChannelList() + ")";
    }
}
