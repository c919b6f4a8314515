/*
 * Notify content holding scanResults, each a channel with its Interference list, and channelInfos.
 * Both are concrete ArrayLists.
 */
package com.jaltatia.omada.device.message.manage.notify.req.rfscan;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.notify.req.AbstractNotifyContent;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * callSuper makes toString include the AbstractNotifyContent part, though that base declares no
 * fields.
 */
@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RFScanNotifyContent extends AbstractNotifyContent {

    @JsonProperty("scanResults")
    private ArrayList<RFScanResult> scanResults;

    @JsonProperty("channelInfos")
    private ArrayList<ChannelInfo> channelInfos;
}
