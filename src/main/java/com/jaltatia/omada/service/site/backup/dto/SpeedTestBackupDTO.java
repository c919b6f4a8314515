/*
 * Holds the speed test setting's enable flag and interval for backup; fromDO builds one from the
 * stored setting by property copy through BeanUtil.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class SpeedTestBackupDTO extends AbstractSiteSettingBackupDTO {

    private Boolean enable;

    private Integer interval;

    /**
     * Unlike RemoteLogBackupDTO, only the stored-to-backup direction is provided here.
     */
    public static SpeedTestBackupDTO fromDO(SpeedTestSettingDO settingDO) {
        return BeanUtil.copyToNewInstance(settingDO, SpeedTestBackupDTO.class);
    }

}
