/*
 * Upgrades each site's stored settings from backup data kept in the older per-site map format.
 * restore lists every site, switches on the advanced-feature setting, then runs seven helpers.
 * Each helper looks up one backed-up object in versionMap, under a key made from its kind plus the
 * site key, and copies that object's fields onto the site's stored setting before saving it. A
 * helper returns without change when the backup entry or the stored setting is missing, so a site
 * keeps any setting the backup lacks. The helpers touch different setting keys, so running them in
 * another order gives the same result.
 */
package com.jaltatia.omada.service.site.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.BandSteeringOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.GlobalEnableOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.MeshSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.RoamingSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.SshSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.UserAccountSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.WirelessOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class SiteSettingRestoreUnitV30100 extends OverdueRestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(SiteSettingRestoreUnitV30100.class);

    /**
     * Supplies the list of sites whose settings are upgraded.
     */
    @Autowired
    private SiteRepository siteRepository;
    /**
     * Stores settings per site, looked up by a setting key name, the site key and the entity
     * class. Every helper both loads and saves through it.
     */
    @Autowired
    private SiteSettingRepository siteSettingRepository;

    private static final int DISABLED_STATE = 0;
    private static final int ENABLED_STATE = 1;
    /**
     * The backup objects hold some switches as integers, which are compared with these modes: the
     * mesh default gateway is compared with DISABLED_MODE, and the roaming flags with
     * ENABLED_MODE.
     */
    private static final int DISABLED_MODE = 0;
    private static final int ENABLED_MODE = 1;

    /**
     * Walks every site and applies all backed-up setting kinds to it. Sites are handled one after
     * another, each fully before the next.
     */
    @Override
    public void restore(ImmutableMap<String, Object> versionMap) throws RestoreException {
        List<SiteDO> siteDOS = siteRepository.findAll();
        // With no sites there is nothing to upgrade, so not even the advanced-feature setting is
        // touched.
        if (CollectionUtils.isEmpty(siteDOS)) {
            return;
        }
        for (SiteDO siteDO : siteDOS) {
            // The site key serves both as the stored-setting lookup key and as the suffix that
            // picks this site's entries out of versionMap.
            String siteKey = siteDO.getKey();
            AdvancedFeatureDO advancedFeatureDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("advancedFeature", siteKey, AdvancedFeatureDO.class);
            // Advanced features are switched on for every site, whatever the backup holds, before
            // any backed-up kind is applied.
            advancedFeatureDO.setEnable(true);
            siteSettingRepository.save(advancedFeatureDO);

            // Each helper works on its own, so a kind missing for this site does not stop the
            // kinds after it.
            restoreUserAccount(siteKey, versionMap);
            restoreSsh(siteKey, versionMap);
            restoreLed(siteKey, versionMap);
            restoreWireless(siteKey, versionMap);
            restoreBandSteering(siteKey, versionMap);
            restoreMesh(siteKey, versionMap);
            restoreRoaming(siteKey, versionMap);
        }
    }

    /**
     * Copies the backed-up device login name and password onto the site's device account setting.
     */
    private void restoreUserAccount(String siteKey, ImmutableMap<String, Object> versionMap) {
        // The cast throws ClassCastException if the entry stored under this key is of another
        // type. The same holds for every helper below.
        UserAccountSettingOverdue userAccountOverdue = (UserAccountSettingOverdue) versionMap.get(BackupKey.KEY_USER_ACCOUNT.withSuffix(siteKey));
        DeviceAccountSettingDO deviceAccountSettingDO =
                siteSettingRepository.findByKeyAndSiteAndEntryClass("deviceAccount", siteKey, DeviceAccountSettingDO.class);
        // Both the backup entry and the stored setting are required; otherwise the stored setting
        // is left untouched.
        if (userAccountOverdue == null || deviceAccountSettingDO == null) {
            return;
        }
        deviceAccountSettingDO.setUsername(userAccountOverdue.getUserName());
        deviceAccountSettingDO.setPassword(userAccountOverdue.getPassword());
        siteSettingRepository.save(deviceAccountSettingDO);
    }

    /**
     * Copies the SSH server port, the SSH on/off switch and the layer-3 access flag from the
     * backup onto the site's SSH setting.
     */
    private void restoreSsh(String siteKey, ImmutableMap<String, Object> versionMap) {
        SshSettingOverdue sshOverdue = (SshSettingOverdue) versionMap.get(BackupKey.KEY_SSH.withSuffix(siteKey));
        SshSettingDO sshSettingDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("ssh", siteKey, SshSettingDO.class);
        if (sshOverdue == null || sshSettingDO == null) {
            return;
        }
        sshSettingDO.setSshServerPort(sshOverdue.getSshserverPort());
        sshSettingDO.setSshEnable(sshOverdue.getSshenable());
        sshSettingDO.setLayer3Access(sshOverdue.getLayer3Access());
        siteSettingRepository.save(sshSettingDO);
    }

    /**
     * Sets the site's LED switch from the LED-on field of the global-enable backup object.
     */
    private void restoreLed(String siteKey, ImmutableMap<String, Object> versionMap) {
        GlobalEnableOverdue globalEnableOverdue = (GlobalEnableOverdue) versionMap.get(BackupKey.KEY_GLOBAL_ENABLE.withSuffix(siteKey));
        LedSettingDO ledSettingDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("led", siteKey, LedSettingDO.class);
        if (globalEnableOverdue == null || ledSettingDO == null) {
            return;
        }
        ledSettingDO.setEnable(globalEnableOverdue.getLedOn());
        siteSettingRepository.save(ledSettingDO);
    }

    /**
     * One wireless backup object feeds three separate stored settings. Only the backup object is
     * required; each stored setting is updated and saved only if it exists, so a missing beacon
     * setting still lets airtime fairness and channel limit be restored.
     */
    private void restoreWireless(String siteKey, ImmutableMap<String, Object> versionMap) {
        WirelessOverdue wirelessOverdue = (WirelessOverdue) versionMap.get(BackupKey.KEY_WIRELESS.withSuffix(siteKey));
        if (wirelessOverdue == null) {
            return;
        }
        // Copies beacon interval, DTIM period, fragmentation threshold and RTS threshold for both
        // the 2g and the 5g fields.
        BeaconControlDO beaconControlDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("beaconControl", siteKey, BeaconControlDO.class);
        if (beaconControlDO != null) {
            beaconControlDO.setBeaconInterval2g(wirelessOverdue.getBeaconInterval2g());
            beaconControlDO.setDtimPeriod2g(wirelessOverdue.getDtimPeriod2g());
            beaconControlDO.setFragmentationThreshold2g(wirelessOverdue.getFragmentationThreshold2g());
            beaconControlDO.setRtsThreshold2g(wirelessOverdue.getRtsThreshold2g());
            beaconControlDO.setBeaconInterval5g(wirelessOverdue.getBeaconInterval5g());
            beaconControlDO.setDtimPeriod5g(wirelessOverdue.getDtimPeriod5g());
            beaconControlDO.setFragmentationThreshold5g(wirelessOverdue.getFragmentationThreshold5g());
            beaconControlDO.setRtsThreshold5g(wirelessOverdue.getRtsThreshold5g());
            siteSettingRepository.save(beaconControlDO);
        }
        // Airtime fairness keeps one switch per band, taken from the matching backup field.
        AirtimeFairnessSettingDO airtimeFairnessSettingDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("airtimeFairness", siteKey, AirtimeFairnessSettingDO.class);
        if (airtimeFairnessSettingDO != null) {
            airtimeFairnessSettingDO.setEnable2g(wirelessOverdue.getAirtimeFairness2g());
            airtimeFairnessSettingDO.setEnable5g(wirelessOverdue.getAirtimeFairness5g());
            siteSettingRepository.save(airtimeFairnessSettingDO);
        }
        // The channel limit keeps only an on/off switch.
        ChannelLimitSettingDO channelLimitSettingDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("channelLimit", siteKey, ChannelLimitSettingDO.class);
        if (channelLimitSettingDO != null) {
            channelLimitSettingDO.setEnable(wirelessOverdue.getChannelLimitEnable());
            siteSettingRepository.save(channelLimitSettingDO);
        }
    }

    /**
     * Copies the band-steering switch, the connection and difference thresholds, and the maximum
     * failure count onto the stored setting.
     */
    private void restoreBandSteering(String siteKey, ImmutableMap<String, Object> versionMap) {
        BandSteeringOverdue bandSteeringOverdue = (BandSteeringOverdue) versionMap.get(BackupKey.KEY_BAND_STEERING.withSuffix(siteKey));
        BandSteeringDO bandSteeringDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("bandSteering", siteKey, BandSteeringDO.class);
        if (bandSteeringOverdue == null || bandSteeringDO == null) {
            return;
        }
        bandSteeringDO.setEnable(bandSteeringOverdue.isEnable());
        bandSteeringDO.setConnectionThreshold(bandSteeringOverdue.getConnectionThreshold());
        bandSteeringDO.setDifferenceThreshold(bandSteeringOverdue.getDifferenceThreshold());
        // A zero failure count is replaced by one
        int maxFailures = bandSteeringOverdue.getMaxFailures();
        if (maxFailures == 0) {
            maxFailures = 1;
        }
        bandSteeringDO.setMaxFailures(maxFailures);
        siteSettingRepository.save(bandSteeringDO);
    }

    /**
     * Copies the mesh switches, full-sector value and gateway from the backup onto the site's mesh
     * setting.
     */
    private void restoreMesh(String siteKey, ImmutableMap<String, Object> versionMap) {
        MeshSettingOverdue meshSettingOverdue = (MeshSettingOverdue) versionMap.get(BackupKey.KEY_MESH.withSuffix(siteKey));
        MeshSettingDO meshSettingDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("mesh", siteKey, MeshSettingDO.class);
        if (meshSettingOverdue == null || meshSettingDO == null) {
            return;
        }
        meshSettingDO.setAutoFailoverEnable(meshSettingOverdue.isAutoFailoverEnable());
        // The old default gateway value 0 maps to enabled
        meshSettingDO.setDefGatewayEnable(meshSettingOverdue.getDefGatewayEnable() == DISABLED_MODE);
        meshSettingDO.setFullSector(meshSettingOverdue.getFullSector());
        meshSettingDO.setGateway(meshSettingOverdue.getGateway());
        meshSettingDO.setMeshEnable(meshSettingOverdue.isMeshEnable());
        siteSettingRepository.save(meshSettingDO);
    }

    /**
     * Turns the three integer roaming flags in the backup into the stored booleans for 802.11k
     * dual-band reports, fast roaming and forced disassociation.
     */
    private void restoreRoaming(String siteKey, ImmutableMap<String, Object> versionMap) {
        RoamingSettingOverdue roamingSettingOverdue = (RoamingSettingOverdue) versionMap.get(BackupKey.KEY_ROAMING.withSuffix(siteKey));
        RoamingSettingDO roamingSettingDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("roaming", siteKey, RoamingSettingDO.class);
        if (roamingSettingOverdue == null || roamingSettingDO == null) {
            return;
        }
        // A flag becomes true only when it equals exactly 1. For example, 0 or 2 both store false.
        roamingSettingDO.setDualBand11kReportEnable(roamingSettingOverdue.getDualBand11kReport().intValue() == ENABLED_MODE);
        roamingSettingDO.setFastRoamingEnable(roamingSettingOverdue.getFastRoaming().intValue() == ENABLED_MODE);
        roamingSettingDO.setForceDisassociationEnable(roamingSettingOverdue.getForceDisassociation().intValue() == ENABLED_MODE);
        siteSettingRepository.save(roamingSettingDO);
    }
}
