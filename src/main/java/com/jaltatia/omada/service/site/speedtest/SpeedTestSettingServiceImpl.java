/*
 * Stores the speed test setting under the key speedTest, the same key SpeedTestTask queries. Both
 * the generic modify call and setEnableAndInterval go through one private method that loads the
 * site's setting, returns early when nothing changed, and otherwise saves it.
 */
package com.jaltatia.omada.service.site.speedtest;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SpeedTestSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;
import com.jaltatia.omada.service.site.impl.BaseSiteSettingServiceAdaptor;

public class SpeedTestSettingServiceImpl extends BaseSiteSettingServiceAdaptor<SpeedTestSettingDO>
        implements SpeedTestSettingService
{
    public SpeedTestSettingServiceImpl()
    {
        this.settingKey = "speedTest";
        this.doClass = SpeedTestSettingDO.class;
        this.voClass = SpeedTestSettingVO.class;
    }

    /**
     * @param enable 忽略
     */
    @Override
    public OperationResponse modifySetting(String site, SpeedTestSettingDO setting, boolean enable)
    {
        // The enable argument is ignored, and a null enable in the given setting counts as false.
        return applyEnableAndInterval(site, Boolean.TRUE.equals(setting.getEnable()), setting.getInterval());
    }

    @Override
    public OperationResponse setEnableAndInterval(String site, boolean enable, Integer interval)
    {
        return applyEnableAndInterval(site, enable, interval);
    }

    private OperationResponse applyEnableAndInterval(String site, boolean enable, Integer interval)
    {
        SpeedTestSettingDO setting = getSetting(site);
        if (setting.getEnable().equals(enable) && !InputValidator.isChanged(interval, setting.getInterval()))
        {
            // no change, just return
            return OperationResponse.SUCCESS;
        }
        setting.setEnable(enable);
        // Disabling keeps the stored interval. For example, with stored enabled true and interval
        // 60, a call with false and 30 saves enabled false and interval 60.
        if (enable && interval != null)
        {
            // interval is only updated when enabled
            setting.setInterval(interval);
        }
        this.siteSettingRepoService.saveSetting(setting);
        return OperationResponse.SUCCESS;
    }
}
