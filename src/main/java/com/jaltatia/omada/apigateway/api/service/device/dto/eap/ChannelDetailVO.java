/*
 * Describes one selectable channel for the API, built from a stored channel entity. trans maps a
 * whole list through the same constructor.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class ChannelDetailVO {

    private Integer freq;

    private String channelName;

    private Integer value;

    private Integer maxPow;

    private Integer widthFlag;

    private Integer dfs;

    private Integer limit;

    private Integer channelValue;

    public ChannelDetailVO(ChannelDetailDO cd) {
        // Matching properties are copied first, then channelValue and channelName are derived from
        // the frequency, so the derived values replace anything copied under those names.
        BeanUtils.copyProperties(cd, this);
        this.channelValue = RegionUtil.frequencyToChannel(cd.getFreq());
        // The label joins the region channel name with the raw frequency; for example, a freq of
        // 2412 yields the name, then " / 2412MHz".
        this.channelName = RegionUtil.getChannelName(cd.getFreq()) + " / " + cd.getFreq() + "MHz";
    }

    public static List<ChannelDetailVO> trans(List<ChannelDetailDO> cdos) {
        List<ChannelDetailVO> rtv = new ArrayList<>();
        // Null or empty input gives an empty list rather than null.
        if (!CollectionUtils.isEmpty(cdos)) {
            for (ChannelDetailDO cd : cdos) {
                rtv.add(new ChannelDetailVO(cd));
            }
        }
        return rtv;
    }

}
