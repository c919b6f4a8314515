package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.device.monitor.client.bo.AuthInfoBO;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.service.auth.BasePortalService;
import com.jaltatia.omada.service.vo.portal.RadiusAuthReqVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * RADIUS side of portal authentication, built on the shared portal service for RadiusAuthReqVO
 * requests.
 */
public interface RadiusService extends BasePortalService<RadiusAuthReqVO> {
    /**
     * 通知终端上下线
     */
    ErrorCode handleAuthInfo(AuthInfoBO authInfoBO, PortalSettingPO portalSetting);

    /**
     * 计费包处理
     */
    ErrorCode handleAuthRecord(AuthRecordDO authRecord, PortalSettingPO portalSetting);

    void stopAccountingBySsids(String site, String wlanId, List<String> ssidNames);

    /**
     * VLAN ids here are integers, unlike the SSID name list taken by stopAccountingBySsids.
     */
    void stopAccountingByVids(String site, Collection<Integer> vids);

    /**
     * Stop RADIUS accounting of every valid accounting record of the site
     *
     * @param site site
     */
    void stopAccountingBySite(String site);

    /**
     * 保存历史记录
     */
    void saveAuthRecords(Map<AuthRecordDO, PortalSettingPO> saveList);

    /**
     * 查找用作NAS IP的本机地址
     */
    String findNasIp(String remoteIp, String apMac);

    /**
     * stopRadius and startRadius switch the service off and on as a pair.
     */
    void stopRadius();

    void startRadius();


}
