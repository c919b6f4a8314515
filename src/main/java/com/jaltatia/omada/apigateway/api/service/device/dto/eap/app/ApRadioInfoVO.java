/*
 * Lombok bean of settings and counters; its setters store the given ApUtilizationVO and
 * ChannelDetailVO list by reference rather than copying them.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap.app;

import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ChannelDetailVO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Setter
@Getter
@ToString
public class ApRadioInfoVO {
    private Boolean radioEnable;
    private Integer channelWidth;
    private Integer channel;
    private String actualChannel;
    private ApUtilizationVO utilization;
    private Integer txPower;
    private Integer txPowerLevel;

    private Integer userNum;
    private Integer guestNum;
    private Long upload;
    private Long download;
    private Boolean supportChannelLimit;
    private Boolean channelLimitEnable;

    /**
     * Null until set, so readers must handle a missing list.
     */
    private List<ChannelDetailVO> channelList;

    /**
     * Being primitive, these two default to false and can never be null, unlike the boxed fields
     * above.
     */
    private boolean support40;
    private boolean support80;
}
