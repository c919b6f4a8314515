/*
 * Site setting service for speed test settings that adds one call changing only the enable flag
 * and interval of a site's stored setting.
 */
package com.jaltatia.omada.service.site.speedtest;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;
import com.jaltatia.omada.service.site.BaseSiteSettingService;

public interface SpeedTestSettingService extends BaseSiteSettingService<SpeedTestSettingDO> {

    /**
     * 只更新enable/interval, 其它忽略
     */
    OperationResponse setEnableAndInterval(String site, boolean enable, Integer interval);
}
