package com.jaltatia.omada.service.site.firewall.service;

import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.AclVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.List;
import java.util.function.Supplier;

/**
 * Interface for site ACL rules.
 */
public interface AclService {

    /**
     * Add a site ACL rule.
     */
    OperationResponse addAcl(AclVO aclVO);

    /**
     * Edit a site ACL rule.
     */
    OperationResponse editAcl(AclVO aclVO);

    /**
     * Delete a site ACL rule.
     */
    OperationResponse deleteAcl(String site, String id);

    /**
     * Reorder site ACL rules.
     */
    OperationResponse sortAcls(DragSortIndexVO dragSortIndexVO);

    /**
     * refresh site ACL config.
     */
    void refreshAclConfig(String site, String aclType);

    /**
     * Called when a LAN network is modified
     */
    void onLanNetworkChanged(LanNetworkDO newConfig, LanNetworkDO oldConfig);

    /**
     * Remove all ACLs by site
     */
    void removeAclsBySite(String site);

    /**
     * Called when a LAN network is removed
     */
    void onLanNetworkRemoved(LanNetworkDO config);

    /**
     * Build EAP setting for ACL related update
     */
    OperationResponse applyAclSetting(Integer wlanId, Object config);

    /**
     * Called when an SSID is removed
     */
    void onSsidRemoved(SsidDO ssidDO);

    /**
     * Called when an SSID is modified
     */
    void onSsidChanged(SsidDO newConfig, SsidDO oldConfig,MultiSettingContainer<EapSettingType> settingMessage);

    /**
     * Build the OSG config for ACL related update
     */
    OperationResponse applyAclSettingToDevice(Integer networkType, Object newSetting, Object oldSetting, String mac);

    /**
     * Returns a Supplier rather than a result, so the caller decides when the task runs by calling
     * get(); the site key selects which lock is used.
     */
    Supplier<OperationResponse> runWithSiteLock(String site, Supplier<OperationResponse> task);

    /**
     * Takes the removed ACL entry itself, not its id.
     */
    void notifyAclRemoved(AclDO aclDO);

    /**
     * Checks whether any ACL for the site refers to the given network task id or to any of the
     * listed wlan ids.
     */
    boolean isAclInUse(String site, String networkTaskId, List<Integer> apwlans);
}
