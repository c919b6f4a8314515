/*
 * Maps an access-point record onto the shared device collection, adding radio, load-balance, RSSI,
 * QoS, OFDMA, SSID override, LAN port, SNMP, mesh and IP settings to the common fields inherited
 * from DeviceDO. The "ap" type alias lets Spring Data read these documents back as ApDO rather
 * than the base class. The constructor stamps the type field, whose index in the base class tells
 * access points apart from other devices stored in the same collection.
 */
package com.jaltatia.omada.domain.entity.omada.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApLanPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApQosSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApSnmpDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.LoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RssiThresholdDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 *
 * AccessPoint 实体
 *
 */
@Document(collection = "device")
@TypeAlias("ap")
@Getter
@Setter
@ToString(callSuper = true)
public class ApDO extends DeviceDO {

    @Field("wireless_linked")
    private Boolean wirelessLinked;
    @Field("device_misc")
    private ApDeviceMiscDO deviceMisc;
    @Field("dev_cap")
    private ApDevCapDO devCap;
    @Field("led_setting")
    private Integer ledSetting;
    @Field("ip_setting")
    private IpSettingDO ipSetting;
    /**
     * The 2g-band fields keep a _2g suffix in storage but have unsuffixed Java names (radio,
     * loadBalance, rssi), while their 5g twins carry the suffix in both; queries written by field
     * path must use the stored names.
     */
    @Field("radio_2g")
    private RadioDO radio;
    @Field("radio_5g")
    private RadioDO radio5g;
    @Field("wlan_id")
    private String wlanId;
    @Field("wlan_name")
    private String wlanName;
    @Field("ssid_overrides")
    private List<SsidOverrideDO> ssidOverrides;
    @Field("mvlan_enable")
    private Boolean mvlanEnable;
    /**
     * Stored as mvlan_id but named as a network id in Java, so criteria against the document must
     * use mvlan_id.
     */
    @Field("mvlan_id")
    private String mvlanNetworkId;
    @Field("snmp")
    private ApSnmpDO snmp;
    @Field("load_balance_2g")
    private LoadBalanceDO loadBalance;
    @Field("load_balance_5g")
    private LoadBalanceDO loadBalance5g;
    @Field("rssi_2g")
    private RssiThresholdDO rssi;
    @Field("rssi_5g")
    private RssiThresholdDO rssi5g;
    @Field("qos_2g")
    private ApQosSettingDO qos2g;
    @Field("qos_5g")
    private ApQosSettingDO qos5g;
    @Field("lan_port_settings")
    private List<ApLanPortSettingDO> lanPortSettings;
    @Field("ofdma_enable_2g")
    private Boolean ofdmaEnable2g;
    @Field("ofdma_enable_5g")
    private Boolean ofdmaEnable5g;
    @Field("mesh_conf")
    private MeshConfDO meshConf;

    /**
     * Spring Data also calls this when reading a document, then applies the stored values, so a
     * stored type overwrites the one set here.
     */
    public ApDO() {
        setType(DeviceTypeEnum.AP.getType());
    }
}
