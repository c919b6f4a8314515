package com.jaltatia.omada.service.device.eap;

import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ChannelItemVO;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.List;

/**
 * Channel queries and switching for one AP, addressed by MAC. Availability is judged on a channel
 * and width pair, so a channel may pass at one width and fail at another.
 */
public interface ApChannelService {

    /**
     * Return the channel information of the ap in the site.
     * @param mac ap mac
     */
    OperationResponse getChannelInfo(String site, String mac);

    /**
     * Check whether the channel is available.
     * @param channel target channel.
     * @param width target channel width.
     */
    boolean isChannelAvailable(Integer channel,Integer width);

    /**
     * Return the channel list of the ap.
     * @param mac ap mac
     */
    List<ChannelItemVO> getChannelList(String mac);
}
