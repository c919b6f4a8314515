/*
 * Holds the channel list of one radio for the API. The constructor copies the radio id and band
 * and converts each nested stored channel through ChannelDetailVO.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class ChannelItemVO {

    private Integer radioId;

    private String band;

    /**
     * Starts empty, so an instance made with the no-arg constructor does not expose a null list.
     */
    private List<ChannelDetailVO> channelList = new ArrayList<>();

    public ChannelItemVO(ChannelItemDO ci) {
        this.radioId = ci.getRadioId();
        this.band = ci.getBand();
        List<ChannelDetailVO> cdvList = new ArrayList<>();
        // A null or empty source list leaves channelList empty; a non-empty one is converted in
        // source order.
        if (!CollectionUtils.isEmpty(ci.getChannelList())) {
            for (ChannelDetailDO cd : ci.getChannelList()) {
                cdvList.add(new ChannelDetailVO(cd));
            }
        }
        this.setChannelList(cdvList);
    }

}
