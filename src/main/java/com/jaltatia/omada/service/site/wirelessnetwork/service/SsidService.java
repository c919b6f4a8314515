package com.jaltatia.omada.service.site.wirelessnetwork.service;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.List;

/**
 * SSID operations. WlanGroupServiceImpl calls saveSsid with isCopy true for SSIDs copied from a
 * cloned group and updateSsid when an SSID of the same name already exists. For fillSsidMessage it
 * passes the SSIDs and overrides of the group an AP leaves first, then those of the group it
 * joins.
 */
public interface SsidService {

    /**
     * save ssid
     */
    OperationResponse addSsid(SsidDO ssidDO, boolean isCopy);

    /**
     * update ssid
     */
    OperationResponse modifySsid(SsidDO ssidDO);

    /**
     * create ssid
     */
    OperationResponse deleteSsid(String siteId, String sourceSsid, String wlandId,  boolean mtrTrans);

    /**
     * list ssids by wlan id
     */
    List<SsidDO> getSsids(String siteId, String wlanId);

    /**
     * list all ssids by wlan id
     */
    List<SsidDO> querySsids(String siteId, String wlanId);

    /**
     * fill ssid settings into the setting message
     */
    void refreshApSsidRecord(List<SsidDO> delSsidList, List<SsidOverrideDO> delSsidOverrideList,
                         List<SsidDO> addSsidList, List<SsidOverrideDO> addSsidOverrideList,
                         MultiSettingContainer<EapSettingType> settingMessage);

    /**
     * fill ap setting content (ssid override, ssid and ssid rate limit)
     */
    void refreshAssocConfigOfAddSsids(ApDO apDO, List<SsidDO> wlanSsids,
                           MultiSettingContainer<EapSettingType> settingMessage);

    /**
     * update ssids
     */
    void sendSsidsOfWlan(String siteId, String wlanId, List<SsidDO> ssids, OperationType operation);

    /**
     * delete ssids
     */
    void refreshSsidsWithRadiusProfile(String siteId, String wlanId);

    /**
     * remove a ssid
     */
    OperationResponse addEmergencySsid(String ssidId);

    /**
     * validate ssid is valid or not
     */
    OperationResponse deleteEmergencySsid(String name);

    /**
     * apply rate limit
     */
    void refreshRateLimitProfile(RateLimitPO ratelimit);

}
