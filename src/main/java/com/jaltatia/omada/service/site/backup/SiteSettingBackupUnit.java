/*
 * Gathers every per-site setting into one SiteSettingBackupDTO for backup. createDto is the single
 * path: for the given site it issues fifteen repository reads, each naming a storage key and the
 * entity class to load. It passes each result through that setting's static converter and stores
 * the converted DTO in its own field of the aggregate. The repository field is the only state,
 * shared by all reads. The reads do not depend on one another, and the aggregate is returned only
 * after the last one.
 */
package com.jaltatia.omada.service.site.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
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
import com.jaltatia.omada.service.site.backup.dto.AdvFeatureBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.AirtimeFairnessBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.AlertBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.AutoUpgradeBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.BandSteeringBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.BeaconControlBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.ChannelLimitBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.DeviceAccountBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.DisasterModeBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.Dot1xSettingBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.LedBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.MeshBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.RemoteLogBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.RoamingBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.SiteSettingBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.SpeedTestBackupDTO;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Plugs into BackupUnit by overriding createDto alone; the generic argument fixes the type that
 * createDto must return.
 */
@KeepClassNameAndSetter
public class SiteSettingBackupUnit extends BackupUnit<SiteSettingBackupDTO> {

    @Autowired
    private SiteSettingRepository settingRepository;
    /**
     * Reads each site setting by its stored key and entry class, converts it to its backup DTO and
     * sets it on one SiteSettingBackupDTO. The key strings must match the keys the settings are
     * saved under. Each read assumes the repository returns the requested class.
     */
    @Override
    protected SiteSettingBackupDTO createDto(String site) {
        // A fresh aggregate is made on each call, so settings from one site never carry over into
        // another site's backup.
        SiteSettingBackupDTO backupDTO = new SiteSettingBackupDTO();

        // Each block below follows the same pattern: the key names the stored entry for this site,
        // the class tells the repository what type to build, and the converter turns it into the
        // backup form. Adding a setting means a new key, entity class, converter and setter here.
        LedBackupDTO ledBackupDTO = LedBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("led", site, LedSettingDO.class));
        backupDTO.setLed(ledBackupDTO);

        ChannelLimitBackupDTO channelLimitBackupDTO = ChannelLimitBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("channelLimit", site, ChannelLimitSettingDO.class));
        backupDTO.setChannelLimit(channelLimitBackupDTO);

        MeshBackupDTO meshBackupDTO = MeshBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("mesh", site, MeshSettingDO.class));
        backupDTO.setMesh(meshBackupDTO);

        AutoUpgradeBackupDTO upgradeBackupDTO = AutoUpgradeBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("autoUpgrade", site, AutoUpgradeSettingDO.class));
        backupDTO.setAutoUpgrade(upgradeBackupDTO);

        SpeedTestBackupDTO speedTestBackupDTO = SpeedTestBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("speedTest", site, SpeedTestSettingDO.class));
        backupDTO.setSpeedTest(speedTestBackupDTO);

        AlertBackupDTO alertBackupDTO = AlertBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("alert", site, AlertSettingDO.class));
        backupDTO.setAlert(alertBackupDTO);

        RemoteLogBackupDTO remoteLogBackupDTO = RemoteLogBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("remoteLog", site, RemoteLogSettingDO.class));
        backupDTO.setRemoteLog(remoteLogBackupDTO);

        // Key, entity and setter names do not line up here: the key is advancedFeature, the class
        // is AdvancedFeatureDO and the setter is setAdvFeature, so each must be checked on its own
        // when renaming.
        AdvFeatureBackupDTO advFeatureBackupDTO = AdvFeatureBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("advancedFeature", site, AdvancedFeatureDO.class));
        backupDTO.setAdvFeature(advFeatureBackupDTO);

        RoamingBackupDTO roamingBackupDTO = RoamingBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("roaming", site, RoamingSettingDO.class));
        backupDTO.setRoaming(roamingBackupDTO);

        // BandSteeringDO, like BeaconControlDO below, has no Setting in its class name; the key is
        // still bandSteering.
        BandSteeringBackupDTO bandSteeringBackupDTO = BandSteeringBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("bandSteering", site, BandSteeringDO.class));
        backupDTO.setBandSteering(bandSteeringBackupDTO);

        AirtimeFairnessBackupDTO airtimeFairnessBackupDTO = AirtimeFairnessBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("airtimeFairness", site, AirtimeFairnessSettingDO.class));
        backupDTO.setAirtimeFairness(airtimeFairnessBackupDTO);

        BeaconControlBackupDTO beaconControlBackupDTO = BeaconControlBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("beaconControl", site, BeaconControlDO.class));
        backupDTO.setBeaconControl(beaconControlBackupDTO);

        DeviceAccountBackupDTO deviceAccountBackupDTO = DeviceAccountBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("deviceAccount", site, DeviceAccountSettingDO.class));
        backupDTO.setDeviceAccount(deviceAccountBackupDTO);

        // Dot1xSettingBackupDTO.fromDO reads the entity directly, so a dot1x entry must exist for
        // this site.
        Dot1xSettingBackupDTO dot1xSettingBackupDTO = Dot1xSettingBackupDTO.fromDO(this.settingRepository.findByKeyAndSiteAndEntryClass("dot1x", site, Dot1xSettingDO.class));
        // Reached only if the dot1x read and conversion above succeeded; had either thrown, the
        // thirteen settings already converted would be lost along with this unreturned aggregate.
        backupDTO.setDo1xSetting(dot1xSettingBackupDTO);

        // Disaster mode is stored as a PO rather than a DO, so it goes through fromPO.
        DisasterModeBackupDTO disasterModeBackupDTO = DisasterModeBackupDTO.fromPO(this.settingRepository.findByKeyAndSiteAndEntryClass("disasterMode", site, DisasterModePO.class));
        // Disaster mode is the last field set, so from here the aggregate holds all fifteen
        // settings.
        backupDTO.setDisasterMode(disasterModeBackupDTO);

        // No field is checked for null before returning; whatever each converter produced is
        // passed on as it is.
        return backupDTO;
    }
}
