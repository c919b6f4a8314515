/*
 * Declares how free-authentication address policies follow portal settings: they are updated from
 * an old and a new setting, added for one setting, or deleted for one, each call returning an
 * OperationResponse.
 */
package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

public interface FreeAuthPolicyService {
    /**
     * 更新免认证地址策略
     *
     * @param oldPortalSetting 旧信息
     * @param newPortalSetting 新信息
     */
    OperationResponse updateFreeAuthPolicy(PortalSettingPO oldPortalSetting, PortalSettingPO newPortalSetting);

    /**
     * 新增免认证地址策略
     */
    OperationResponse addFreeAuthPolicy(PortalSettingPO portalSettingPO);

    /**
     * 删除免认证地址策略
     */
    OperationResponse deleteFreeAuthPolicy(PortalSettingPO portalSettingPO);
}
