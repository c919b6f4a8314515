package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.service.client.dto.PortalCheckDTO;
import com.jaltatia.omada.service.vo.portal.BaseAuthReqVO;

import java.util.Collection;

/**
 * Portal authorization operations. Results come back as OperationResponse values, and most calls
 * are scoped by a site id.
 */
public interface AuthService {

    <T extends BaseAuthReqVO> OperationResponse authorize(String site, PortalAuthTypeEnum controlMode, String clientIp);

    /**
     * Unlike authorize, this variant takes client MAC, duration, URL and NAS id explicitly, along
     * with the portal check data.
     */
    OperationResponse authorizeWithCheck(String site, String clientIp, String clientMac, Integer duration, String baseUrl, String nasId, PortalCheckDTO portalCheckDTO);

    OperationResponse authorizeByDevice(String site,String clientIp,Integer ssidId,String apMac);
    OperationResponse authorizeByAccount(String site, String clientIp, String account, String password);
    OperationResponse authorizeClient(String site, String clientMac, Integer operation);

    /**
     * The record is saved together with the device that performed the authentication.
     */
    void saveAuthRecord(DeviceDO authDevice, AuthRecordDO authRecord);

    OperationResponse processAuthRecord(AuthRecordDO authRecord);

    OperationResponse authorizeSession(String site, String sessionId);

    void logoutClient(String site, String mac, String adminName);

    void unblockClient(String site, String mac);

    void updateClientTags(String site, Collection<String> tags, String mac);

    /**
     * Clients are identified here by integer ids, unlike the MAC-based calls above.
     */
    void updateClientIds(String site, Collection<Integer> clientIds);


}
