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
     * Remove the device's ports from the site's custom-bound ACL rules.
     */
    void removeDeviceFromAcls(String site, String mac);

    /**
     * Called when a LAN network is modified
     */
    void onLanNetworkChanged(LanNetworkDO newConfig, LanNetworkDO oldConfig);

    /**
     * Remove all ACLs by site
     */
    void removeSiteAclLock(String site);

    /**
     * Called when a LAN network is removed
     */
    void onLanNetworkRemoved(LanNetworkDO config);

    /**
     * Check whether any ACL rule uses the IP, IP-port or MAC group
     */
    OperationResponse checkGroupUsedInAcl(Integer groupType, Object group);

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
    OperationResponse updateAclGroupOnSwitches(Integer groupType, Object group, Object storedGroup, String siteKey);

    /**
     * Returns a Supplier rather than a result, so the caller decides when the task runs by calling
     * get(); the site key selects which lock is used.
     */
    Supplier<OperationResponse> runWithSiteLock(String site, Supplier<OperationResponse> task);

    /**
     * Deletes the ACL entry, shifts the later entries down and pushes them. Takes the entry
     * itself, not its id.
     */
    void removeAcl(AclDO aclDO);

    /**
     * Checks whether any custom-bound switch ACL of the site uses any of the listed ports of the
     * switch with this mac.
     */
    boolean isAnyPortInCustomAcl(String site, String mac, List<Integer> ports);
}
