package com.jaltatia.omada.service.device.eap;

import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.service.device.eap.bo.ApStatDTO;
import com.jaltatia.omada.service.site.dashboard.vo.network.ApInterferenceVO;

import java.util.List;
import java.util.Map;

/**
 * AP configuration, LAN network sync, channel validation and per-site statistics.
 */
public interface ApService {

    /**
     * Applies the given ApDO settings to the AP with this MAC in the given site.
     */
    OperationResponse applyApConfig(String siteId, String mac, ApDO apDO, List<String> tags,
                                    String lanNetworkId);



    /**
     * List form of applyApConfig: the same ApDO, tags and LAN network id are used for every MAC in
     * macs.
     */
    OperationResponse applyApConfigToList(String siteId, List<String> macs, ApDO apDO, List<String> tags, String lanNetworkId);
    /**
     * Resend the management VLAN to the APs on this lan network after its VLAN changed.
     */
    void updateLanNetwork(LanNetworkDO lanNetworkDO);


    /**
     * Remove LAN-network from AP after the network is removed.
     */
    void removeLanNetwork(LanNetworkDO lanNetworkDO);

    /**
     * Check if manual channel setting is valid
     */
    boolean isChannelSettingValid(Integer band, Integer txPowerLevel, Integer txPower, Integer channel,
                                  List<ChannelDetailDO> rawChannelDetailList, ApDeviceMiscDO deviceMiscDO);
    /**
     * Get the 2.4G and 5G channel stats of the connected APs
     */
    Map getChannelStats(String siteId);

    /**
     * Get Ap connection statistics on site
     */
    ApStatDTO getApStat(String siteId);

    /**
     * Get the average channel utilization of the connected APs
     * @param siteId site id
     */
    Integer getChannelUtilization(String siteId);

    void forgetAps(String siteId, List<String> apMacs, UserInfoDTO user);

    /**
     * get ap interference
     */
    ApInterferenceVO getApInterference(String siteId, Integer size);
}
