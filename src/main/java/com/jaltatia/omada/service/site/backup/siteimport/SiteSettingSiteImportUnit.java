/*
 * Imports a backed-up set of site settings into a newly created site. The reader entry reads one
 * SiteSettingBackupDTO and hands it to the object entry. The object entry takes each setting
 * section from the DTO in turn. It copies the section into a fresh object of the matching setting
 * class, stamps it with the new site id and saves it through SiteSettingRepository. Alert and
 * remote-log settings are also pushed into LogSettingCache. The 802.1X section also records its
 * radius profile id in the shared oldIdMap and clears its profile reference before saving.
 */
package com.jaltatia.omada.service.site.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;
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
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.site.backup.dto.SiteSettingBackupDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SiteSettingSiteImportUnit implements SiteImportUnit {

	/**
	 * Key of the oldIdMap entry that holds the 802.1X radius profile id read from the backup.
	 */
	public static final String OLD_RADIUS_PROFILE_KEY = "dot1xSettingOldRadiusProfileId";
	

	/**
	 * Injected by Spring; every setting section is saved through this one repository, whatever its
	 * concrete class.
	 */
	@Autowired
	private SiteSettingRepository siteSettingRepository;

	@Override
	public void importSite(BackupReader reader, String[] ids, String newSiteId,
			Map<String, Map<String, String>> oldIdMap) throws IOException {
		// Reads the whole settings DTO in one call and leaves all mapping and saving to the object
		// overload.
		SiteSettingBackupDTO siteSettingBackupDTO = reader.read(SiteSettingBackupDTO.class);
		this.importSite(siteSettingBackupDTO , newSiteId , oldIdMap);
	}

	@Override
	public OperationResponse importSite(Object obj, String newSiteId, Map<String, Map<String, String>> oldIdMap) throws IOException {
		// The caller must pass a SiteSettingBackupDTO; any other type fails here with
		// ClassCastException, before anything is saved.
		SiteSettingBackupDTO siteSettingBackupDTO = (SiteSettingBackupDTO) obj;
		AbstractSiteSettingDO ledSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getLed(), LedSettingDO.class);
		// Each section follows the same copy, setSite, save order, so the stored record is tied to
		// newSiteId.
		ledSettingPO.setSite(newSiteId);
		// Sections are saved one at a time, so if a later copy or save throws, the sections saved
		// before it are not undone by this method.
		this.siteSettingRepository.save(ledSettingPO);

		AbstractSiteSettingDO upgradeSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getAutoUpgrade(), AutoUpgradeSettingDO.class);
		upgradeSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(upgradeSettingPO);

		AbstractSiteSettingDO channelLimitPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getChannelLimit(), ChannelLimitSettingDO.class);
		channelLimitPO.setSite(newSiteId);
		this.siteSettingRepository.save(channelLimitPO);

		AbstractSiteSettingDO meshSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getMesh(),MeshSettingDO.class);
		meshSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(meshSettingPO);

		AbstractSiteSettingDO speedTestSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getSpeedTest(), SpeedTestSettingDO.class);
		speedTestSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(speedTestSettingPO);

		AlertSettingDO alertSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getAlert(), AlertSettingDO.class);
		alertSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(alertSettingPO);
		// The cache is filled after the save, with the same object that was just stored for
		// newSiteId.
		LogSettingCache.cacheAlertSetting(newSiteId, alertSettingPO);

		RemoteLogSettingDO remoteLogSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getRemoteLog(), RemoteLogSettingDO.class);
		remoteLogSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(remoteLogSettingPO);
		// Remote-log settings get the same save-then-cache step as alerts; every other section is
		// only saved.
		LogSettingCache.cacheRemoteLogSetting(newSiteId, remoteLogSettingPO);

		AbstractSiteSettingDO advancedFeaturePO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getAdvFeature(), AdvancedFeatureDO.class);
		advancedFeaturePO.setSite(newSiteId);
		this.siteSettingRepository.save(advancedFeaturePO);


		AbstractSiteSettingDO roamingSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getRoaming(), RoamingSettingDO.class);
		roamingSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(roamingSettingPO);

		AbstractSiteSettingDO bandSteeringPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getBandSteering(), BandSteeringDO.class);
		bandSteeringPO.setSite(newSiteId);
		this.siteSettingRepository.save(bandSteeringPO);

		AbstractSiteSettingDO airtimeFairnessPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getAirtimeFairness(), AirtimeFairnessSettingDO.class);
		airtimeFairnessPO.setSite(newSiteId);
		this.siteSettingRepository.save(airtimeFairnessPO);

		AbstractSiteSettingDO beaconControlPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getBeaconControl(), BeaconControlDO.class);
		beaconControlPO.setSite(newSiteId);
		this.siteSettingRepository.save(beaconControlPO);

		AbstractSiteSettingDO deviceAccountSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getDeviceAccount(), DeviceAccountSettingDO.class);
		deviceAccountSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(deviceAccountSettingPO);

		// getDo1xSetting must not return null here, because the check below calls
		// getRadiusProfileId on it directly.
		AbstractSiteSettingDO dot1xSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getDo1xSetting(), Dot1xSettingDO.class);
		//1.处理旧ID和新ID的映射关系
		if(siteSettingBackupDTO.getDo1xSetting().getRadiusProfileId() != null) {
			// A new one-entry map replaces any map already stored under OLD_RADIUS_PROFILE_KEY.
			// Its key and value are both the backup's radius profile id, so "r1" maps to "r1".
			Map<String,String> radiusProfileMap = new HashMap<>();
			radiusProfileMap.put(siteSettingBackupDTO.getDo1xSetting().getRadiusProfileId(),siteSettingBackupDTO.getDo1xSetting().getRadiusProfileId());
			oldIdMap.put(OLD_RADIUS_PROFILE_KEY,radiusProfileMap);
			((Dot1xSettingDO)dot1xSettingPO).setRadiusProfile(null);
		}
		// The radius profile reference is cleared only when the backup named one; with a null id
		// the copied section is saved as it is.
		dot1xSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(dot1xSettingPO);

		AbstractSiteSettingDO disasterModeSettingPO = BeanUtil.copyToNewInstance(siteSettingBackupDTO.getDisasterMode(), DisasterModePO.class);
		disasterModeSettingPO.setSite(newSiteId);
		this.siteSettingRepository.save(disasterModeSettingPO);

		// Success is returned only when every section above was copied and saved without throwing.
		return OperationResponse.SUCCESS;
	}
}
