/*
 * Restores one site's settings from a backup in the newer format, with disaster mode as an extra
 * section. restore reads a single SiteSettingBackupDTO from the BackupReader, copies each section
 * into a new instance of its entity class with BeanUtil.copyToNewInstance, and saves each copy
 * through the site-setting repository. The 802.1X section gets a RadiusProfileDO holding only the
 * backed-up profile id before it is saved. Disaster mode is saved only when its copy is non-null.
 */
package com.jaltatia.omada.service.site.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DisasterModePO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.site.backup.dto.SiteSettingBackupDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SiteSettingRestoreUnitV40200 extends RestoreUnit {

    /**
     * Target for every restored setting; each section goes through its save call.
     */
    @Autowired
    private SiteSettingRepository siteSettingRepository;

    /**
     * Saves the sections in a fixed sequence. A failure part way leaves the earlier sections
     * already saved.
     */
    @Override
    public void restore(BackupReader backupReader, String[] args, Map<RestoreKey, Object> saveMap) throws IOException {
        // Reading happens before any save, so an IOException here leaves the stored settings
        // untouched.
        SiteSettingBackupDTO siteSettingBackupDTO = backupReader.read(SiteSettingBackupDTO.class);
        // Each section is copied into a fresh entity object of the class shown, and that object is
        // what gets saved.
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getLed(), LedSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getAutoUpgrade(), AutoUpgradeSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getChannelLimit(), ChannelLimitSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getMesh(), MeshSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getSpeedTest(), SpeedTestSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getAlert(), AlertSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getRemoteLog(), RemoteLogSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getAdvFeature(), AdvancedFeatureDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getRoaming(), RoamingSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getBandSteering(), BandSteeringDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getAirtimeFairness(), AirtimeFairnessSettingDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getBeaconControl(), BeaconControlDO.class));
        siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getDeviceAccount(), DeviceAccountSettingDO.class));
        // The 802.1X copy is held in a variable so the profile reference can be attached before it
        // is saved at the end.
        Dot1xSettingDO do1xSettingDO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getDo1xSetting(), Dot1xSettingDO.class);
        // Only a non-null id gets a profile object. Without one, the copied setting is saved with
        // whatever profile the copy produced.
        if (siteSettingBackupDTO.getDo1xSetting().getRadiusProfileId() != null) {
            // The profile object carries the id and no other field; it stands for the profile by
            // its id alone.
            RadiusProfileDO radiusProfileDO = new RadiusProfileDO();
            radiusProfileDO.setId(siteSettingBackupDTO.getDo1xSetting().getRadiusProfileId());
            do1xSettingDO.setRadiusProfile(radiusProfileDO);
        }
        // Disaster mode is saved only when copying its section yields an object. The copy is made
        // again for the save, so the saved object is a second, separate copy of the same section.
        if (BeanUtil.copyToNewInstance(siteSettingBackupDTO.getDisasterMode(), DisasterModePO.class) != null) {
            siteSettingRepository.save(BeanUtil.copyToNewInstance(siteSettingBackupDTO.getDisasterMode(), DisasterModePO.class));
        }
        // The 802.1X setting is saved last, after disaster mode.
        siteSettingRepository.save(do1xSettingDO);
    }
}
