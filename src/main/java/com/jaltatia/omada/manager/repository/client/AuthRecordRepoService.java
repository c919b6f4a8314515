package com.jaltatia.omada.manager.repository.client;

import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

import java.util.Collection;
import java.util.List;

/**
 * Storage operations for portal authentication records. The valid flag marks records that are
 * still in force.
 */
public interface AuthRecordRepoService {

    /**
     * A null record is not saved and null is returned. Both save methods may purge old invalid
     * records once the store reaches its limit.
     */
    AuthRecordDO save(AuthRecordDO authRecord);

    Iterable<AuthRecordDO> saveAll(Iterable<AuthRecordDO> entities);

    /**
     * 根据设备类型找到对应的记录并返回第一条
     * @param device
     * @param site
     * @param clientMac
     * @param ssidName
     * @param vid
     * @return
     */
    AuthRecordDO findAuthRecordByDevice(DeviceDO device, String site, String clientMac, String ssidName, Integer vid);

    /**
     * Deletes the matching records and returns the records that were deleted.
     */
    List<AuthRecordDO> removeBySsid(String site, String deviceId, String ssidName);

    /**
     * 获取 site 下 Mac </br> 为 <> 的有效的所有 AuthRecordDO</br>
     *
     * @param site
     * @param clientMac
     * @return java.util.List<com.jaltatia.omada.domain.entity.data.AuthRecordDO>
     */
    List<AuthRecordDO> findValidByMacAndSite(String site, String clientMac);

    /**
     * 清空客户端流量
     */
    void clearClientTraffic();

    /**
     * 获取 site 下有效的所有 Facebook 类型的 AuthRecordDO</br>
     *
     * @param site
     * @return java.util.List<com.jaltatia.omada.domain.entity.data.AuthRecordDO>
     */
    List<AuthRecordDO> findFacebookRecords(String site);

    /**
     * 获取 site 下 Mac 为 <> 的有效的且 SSID 和 deviceId 匹配的所有 AuthRecordDO</br>
     * @Param: [mac, site, ssid, deviceId]
     * @return: java.util.List<AuthRecordDO>
     */
    List<AuthRecordDO> findWirelessRecords(String clientMac, String site, String ssidName, String deviceId);

    /**
     * 根据设备类型找到有线客户端相关记录
     * @param clientMac
     * @param site
     * @return
     */
    List<AuthRecordDO> findWiredRecords(String clientMac, String site, Integer vid);

    /**
     * 获取 site 下 Mac 为 <> 的有效的且 SSID 和 deviceId 匹配的所有 AuthRecordDO</br>
     * @Param: [mac, site, ssid, deviceId]
     * @return: java.util.List<AuthRecordDO>
     */
    List<AuthRecordDO> findAuthenticatedRecords(String clientMac, String site, String ssidName, String deviceId);

    /**
     * 根据 site 和 Mac 地址更新客户端的名字
     *
     * @param site
     * @param clientMac
     * @param name
     * @return void
     */
    void updateClientName(String site, String clientMac, String name);

    /**
     * 根据deviceId 删除相关的认证记录，并返回认证记录
     * @param site
     * @param deviceId
     * @return
     */
    List<AuthRecordDO> removeByWlanId(String site, String deviceId);

    List<AuthRecordDO> findValidAcctEnabledRecords();

    /**
     * Returns valid records whose end time is earlier than the given epoch milliseconds.
     */
    List<AuthRecordDO> findExpiredRecords(long currentTimeMillis);

    /**
     * Only matches a record that is still valid.
     */
    AuthRecordDO invalidateRecord(String id);

    /**
     * Invalidates SSID_AUTH records for the given SSIDs, including names overridden on individual
     * APs. An empty collection does nothing.
     */
    void invalidateBySsid(String site, Collection<String> ssidOverrideIds);

    void updateWirelessInfo(String site, String clientMac, Integer vid, String ssid, String deviceId);

    void deleteBySite(String site);

    void updateTerminalCause(List<String> ids, int terminateCause);
}
