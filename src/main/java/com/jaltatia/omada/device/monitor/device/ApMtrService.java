/*
 * Adds access-point work to the shared DeviceMtrService lifecycle: wireless adoption, forgetting
 * single APs or a list within a site, radio setup from a region code, credential refresh, mesh
 * info lookup, forced disconnect, LED locate and batch work per site. Adoption comes in two forms:
 * adoptWireless takes a site and login details and returns an OperationResponse, while adoptAp
 * takes an adopt response body with its real-time AP and returns the resulting ApDO.
 */
package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.body.eap.EapAdoptRespBody;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.topology.dto.ApMeshInfoDTO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ApMtrService extends DeviceMtrService {

    OperationResponse adoptWireless(String site, String mac, String username, String password, boolean isCmdService);

    OperationResponse forgetApList(List<String> macList, String siteCode);

    /**
     * The two forget variants differ in their flag: one decides whether an event is sent, the
     * other whether the device itself is notified; both return an OperationResponse.
     */
    OperationResponse forgetApWithoutEvent(String mac, boolean needSendEvent, UserInfoDTO userInfoDTO);

    OperationResponse forgetDevice(String mac, boolean needNotifyDevice, UserInfoDTO userInfoDTO);

    void initRadioSetting(ApDO apDO, ApDeviceMiscDO apDeviceMiscDO, String regionCode);

    void refreshApCredential(String mac);

    void refreshAllAps();

    /**
     * adoptBody carries the whole EAP adopt response body, not only a region value.
     */
    ApDO adoptAp(String mac, EapAdoptRespBody adoptBody, RealTimeAp ap);

    void initSettingRecordForSameVersion(String mac, String siteId, ApDeviceMiscDO deviceMisc);

    ApMeshInfoDTO getApMeshInfo(String apMac, String siteId);

    void forceDisconnect(String mac);

    /**
     * radioId is a boxed Integer, so a caller can pass null and the result may be null as well.
     */
    Integer getApChannel(String mac, Integer radioId);

    void sendLedLocate(String mac, boolean enabled);

    void releasePendingChildAps(String site, String parentMac);

    /**
     * vlanMap groups sets of AP MACs under Integer keys, and isForget selects which action the
     * batch performs.
     */
    void batchForget(String site, Map<Integer, Set<String>> vlanMap, boolean isForget, UserInfoDTO userInfoDTO);
}
