/*
 * Declares the channel operations for access points, keyed by MAC: saving a list of channel items,
 * reading, checking for and deleting the stored channel record, building region parameters for one
 * band, and picking a channel per band.
 */
package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.region.RegionWireParam;
import com.jaltatia.omada.domain.entity.omada.device.ApChannelDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;

import java.util.List;

public interface ApChannelMtrService {

    void saveChannelList(String mac, List<ChannelItemDO> channels);

    ApChannelDO getApChannel(String mac);

    void deleteApChannel(String mac);

    boolean existsApChannel(String mac);

    /**
     * The boolean is2g chooses between the two bands for the region parameters, while the pick and
     * detail methods below take the band as a plain int.
     */
    RegionWireParam buildRegionParam(String mac, String countryCode, boolean is2g);

    Integer pickChannel(ApDO ap, int band, Integer defaultChannel);

    List<ChannelDetailDO> getChannelDetails(ApDO ap, int band);

    /**
     * Same inputs as pickChannel except that the AP is named by its MAC instead of passed as an
     * ApDO.
     */
    Integer pickChannelByMac(String mac, int band, Integer defaultChannel);
}
