/*
 * Contract for building per-radio channel lists: channel items for a known AP, channel details for
 * one radio of it, and region defaults when no AP is known.
 */
package com.jaltatia.omada.device.monitor.site;

import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;

import java.util.List;

public interface RegionMtrService {

    List<ChannelItemDO> getChannelItems(ApDeviceMiscDO apDeviceMisc, String model);

    List<ChannelDetailDO> getChannelDetails(ApDeviceMiscDO apDeviceMisc, String model, Integer band);

    List<ChannelItemDO> getDefaultChannelItems(String region);
}
