/*
 * Groups one backup object per site setting area into a single container that Jackson reads and
 * writes under the JSON names given in each @JsonProperty, so the JSON keys stay fixed even if a
 * Java field is renamed.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class SiteSettingBackupDTO {

    @JsonProperty("led")
    private LedBackupDTO led;

    @JsonProperty("autoUpgrade")
    private AutoUpgradeBackupDTO autoUpgrade;

    @JsonProperty("channelLimit")
    private ChannelLimitBackupDTO channelLimit;

    @JsonProperty("mesh")
    private MeshBackupDTO mesh;

    @JsonProperty("speedTest")
    private SpeedTestBackupDTO speedTest;

    @JsonProperty("alert")
    private AlertBackupDTO alert;

    @JsonProperty("remoteLog")
    private RemoteLogBackupDTO remoteLog;

    /**
     * The JSON key "advancedFeature" differs from the field name advFeature, so the backup format
     * uses the annotated key and not the Lombok getter name.
     */
    @JsonProperty("advancedFeature")
    private AdvFeatureBackupDTO advFeature;

    @JsonProperty("roaming")
    private RoamingBackupDTO roaming;

    @JsonProperty("bandSteering")
    private BandSteeringBackupDTO bandSteering;

    @JsonProperty("airtimeFairness")
    private AirtimeFairnessBackupDTO airtimeFairness;

    @JsonProperty("beaconControl")
    private BeaconControlBackupDTO beaconControl;

    @JsonProperty("deviceAccount")
    private DeviceAccountBackupDTO deviceAccount;

    /**
     * JSON key "dot1x" maps to the field do1xSetting, so code reading this setting must use
     * getDo1xSetting while backup files carry "dot1x".
     */
    @JsonProperty("dot1x")
    private Dot1xSettingBackupDTO do1xSetting;

    @JsonProperty("disasterMode")
    private DisasterModeBackupDTO disasterMode;
}
