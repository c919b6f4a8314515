/*
 * Copies an access point's adoption capability and channel data from device message types into the
 * matching domain objects. Spring's BeanUtils.copyProperties copies properties that share a name
 * and have compatible types. Channel items are copied one by one. Each item's nested channel list
 * is then rebuilt from new ChannelDetailDO objects, so the result holds no message-side detail
 * objects.
 */
package com.jaltatia.omada.device.monitor.adopt.event;

import com.jaltatia.omada.device.message.adopt.eap.ChannelDetail;
import com.jaltatia.omada.device.message.adopt.eap.ChannelItem;
import com.jaltatia.omada.device.message.adopt.eap.EapDevCap;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class EapDataConverter {

    public static ApDevCapDO convertDevCap(EapDevCap eapDevCap) {
        // A new object is always returned. A null eapDevCap makes copyProperties throw
        // IllegalArgumentException.
        ApDevCapDO apDevCap = new ApDevCapDO();
        BeanUtils.copyProperties(eapDevCap, apDevCap);
        return apDevCap;
    }

    public static List<ChannelItemDO> convertChannelItems(List<ChannelItem> items) {
        List<ChannelItemDO> chItems = new ArrayList<>();
        // A null or empty input yields an empty list, never null, and output order follows input
        // order.
        if (!CollectionUtils.isEmpty(items)) {
            for (ChannelItem item : items) {
                ChannelItemDO chItem = new ChannelItemDO();
                BeanUtils.copyProperties(item, chItem);
                // Replaces whatever copyProperties put in channelList with converted detail
                // objects.
                chItem.setChannelList(convertChannelDetails(item.getChannelList()));
                chItems.add(chItem);
            }
        }
        return chItems;
    }

    private static List<ChannelDetailDO> convertChannelDetails(List<ChannelDetail> details) {
        List<ChannelDetailDO> chDetails = new ArrayList<>();
        // Same rule as convertChannelItems: a null or empty list of details gives an empty list.
        if (!CollectionUtils.isEmpty(details)) {
            for (ChannelDetail detail : details) {
                ChannelDetailDO chDetail = new ChannelDetailDO();
                BeanUtils.copyProperties(detail, chDetail);
                chDetails.add(chDetail);
            }
        }
        return chDetails;
    }


}
