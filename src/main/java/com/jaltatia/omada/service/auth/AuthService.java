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

    <T extends BaseAuthReqVO> OperationResponse authorize(String reqBody, PortalAuthTypeEnum authType, String clientIp);

    /**
     * Unlike authorize, this variant takes the client MAC, SSID name, radio id, WLAN id and AP MAC
     * explicitly, along with the portal check data.
     */
    OperationResponse authorizeWithCheck(String siteId, String clientMac, String ssidName, Integer radioId, String wlanId, String apMac, PortalCheckDTO portal);

    OperationResponse authorizeByDevice(String siteId,String clientMac,Integer vid,String gatewayMac);
    OperationResponse revokeWirelessAuth(String siteId, String clientMac, String ssidName, String wlanId);
    OperationResponse revokeWiredAuth(String siteId, String clientMac, Integer vid);

    /**
     * Sends the record's authorization to the device that performed the authentication.
     */
    void pushAuthToDevice(DeviceDO device, AuthRecordDO authRecordDO);

    OperationResponse revokeAuthRecord(AuthRecordDO authRecordDO);

    OperationResponse revokeAllAuth(String siteId, String clientMac);

    void revokeWlanAuth(String siteId, String clientMac, String wlanId);

    void unblockClient(String siteId, String clientMac);

    void revokeRadiusAuthBySsids(String site, Collection<String> ssidNames, String wlanId);

    /**
     * Records are selected here by integer vids, unlike the MAC-based calls above.
     */
    void revokeRadiusAuthByVids(String site, Collection<Integer> vids);


}
