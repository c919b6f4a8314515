package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class RemoteLogBackupDTO extends AbstractSiteSettingBackupDTO {

    private Boolean enable;

    private String host;

    private Integer port;

    private Boolean moreClientLog;

    /**
     * Converts between the stored remote log setting and its backup form through BeanUtil.
     * fromDTO is the reverse direction, used when restoring.
     */
    public static RemoteLogBackupDTO fromDO(RemoteLogSettingDO settingDO) {
        return BeanUtil.copyToNewInstance(settingDO, RemoteLogBackupDTO.class);
    }

    public static RemoteLogSettingDO fromDTO(RemoteLogBackupDTO settingDTO) {
        return BeanUtil.copyToNewInstance(settingDTO, RemoteLogSettingDO.class);
    }
}
