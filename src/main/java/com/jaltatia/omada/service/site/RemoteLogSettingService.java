/*
 * Site setting service for RemoteLogSettingDO with a setter for the remote log switch, host and
 * port.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;

public interface RemoteLogSettingService extends BaseSiteSettingService<RemoteLogSettingDO> {

    /**
     * port and onlyApDebug are boxed and may be null; newParamsEnabled is a primitive flag.
     */
    OperationResponse setRemoteLogSetting(String siteId, boolean remoteLogEnabled, String host, Integer port,
                                          Boolean onlyApDebug, boolean newParamsEnabled);
}
