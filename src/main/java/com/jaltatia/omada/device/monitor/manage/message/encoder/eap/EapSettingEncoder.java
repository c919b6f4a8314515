/*
 * Turns a stored access point record into the per-category configuration objects sent to an EAP,
 * collected in a MultiSettingContainer keyed by EapSettingType. encodeSettings is the entry point:
 * for each optional part of the ap record that is present it calls the matching builder and stores
 * the result, so absent parts are simply left out of the container. Band-dependent builders take a
 * 2.4 GHz flag that becomes radio id 0 (2.4 GHz) or 1 (5 GHz). Hardware facts such as model, port
 * types, OFDMA capability and the management LAN network come from the separate device record.
 * Site-level lookups go through siteSettingRepoService, which is set by setter and must be in
 * place before encodeSettings or buildLed runs.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.eap;

import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.manage.config.eap.BindVlanConfig;
import com.jaltatia.omada.device.message.manage.config.eap.BindVlansEntry;
import com.jaltatia.omada.device.message.manage.config.eap.EapSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.eap.LanPortSettingConfig;
import com.jaltatia.omada.device.message.manage.config.eap.LanSetting;
import com.jaltatia.omada.device.message.manage.config.eap.Led;
import com.jaltatia.omada.device.message.manage.config.eap.LoadBalanceConfig;
import com.jaltatia.omada.device.message.manage.config.eap.ManagementVlanConfig;
import com.jaltatia.omada.device.message.manage.config.eap.QosConfig;
import com.jaltatia.omada.device.message.manage.config.eap.RadioRssi;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessAdvConfig;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessBasicConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApLanPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApQosSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApSnmpDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.LoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RssiThresholdDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.QosSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Apart from buildLed and encodeSettings, every builder is static and needs no repository, so it
 * can be called without an instance.
 */
@KeepClassNameAndSetter
public class EapSettingEncoder {

    private static final Logger LOGGER = LoggerFactory.getLogger(EapSettingEncoder.class);

    /**
     * Not autowired like the LAN repository; buildLed uses it for the FOLLOW_SITE mode and
     * encodeSettings uses it for the 5 GHz channel limit.
     */
    private SiteSettingRepoService siteSettingRepoService;

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    /**
     * The ap record supplies the wanted settings and the device record supplies the hardware
     * facts; a new container is returned even when nothing in ap is set.
     */
    public MultiSettingContainer<EapSettingType> encodeSettings(final ApDO ap, final String siteId, final ApDO device) {
        MultiSettingContainer<EapSettingType> container = new MultiSettingContainer<>(16);
        if (ap.getLedSetting() != null) {
            // locate is passed as null, so this bulk encoding never sets the locate flag; only
            // callers of buildLed with an explicit value do.
            Led led = buildLed(ap.getLedSetting(), siteId, null);
            container.putCloneable(EapSettingType.ECB_LED, led);
        }

        if (ap.getIpSetting() != null) {
            LanSetting lanSetting = buildLanSetting(ap.getIpSetting());
            container.putCloneable(EapSettingType.ECB_LAN_SETTING, lanSetting);
        }

        if (ap.getRadio() != null) { // 2.4g
            WirelessBasicConfig basicConfig2g = buildWirelessBasic(ap.getRadio(), true);
            container.putCloneable(EapSettingType.ECB_WIRELESS_BASIC_2G, basicConfig2g);
        }
        if (ap.getRadio5g() != null) { // 5g
            WirelessBasicConfig basicConfig5g = buildWirelessBasic(ap.getRadio5g(), false);
            // Only the 5 GHz config gets the site's channel-limit switch; the 2.4 GHz config
            // leaves that field unset.
            basicConfig5g.setChannelLimit(siteSettingRepoService.isChannelLimitEnabled(siteId));
            container.putCloneable(EapSettingType.ECB_WIRELESS_BASIC_5G, basicConfig5g);
        }

        // The VLAN id comes from the device's management LAN network, not from ap, and is looked
        // up even when ap has no management VLAN flag, in which case buildManagementVlan discards
        // it.
        Integer vlanId = lanNetworkRepository.getVlanByLanNetwork(device.getMvlanNetworkId());
        ManagementVlanConfig mvlanConfig = buildManagementVlan(ap.getMvlanEnable(),
                vlanId);
        // A null result means the flag was missing, or the VLAN was enabled but no id could be
        // resolved, so no management VLAN entry is sent.
        if (mvlanConfig != null) {
            container.putCloneable(EapSettingType.ECB_MANAGEMENT_VLAN, mvlanConfig);
        }

        if (ap.getSnmp() != null) {
            EapSnmpConfig snmpConfig = buildSnmpConfig(ap.getSnmp());
            container.putCloneable(EapSettingType.ECB_SNMP, snmpConfig);
        }

        if (ap.getLoadBalance() != null) { // 2.4g
            LoadBalanceConfig loadBalance2g = buildLoadBalance(ap.getLoadBalance(), true);
            container.putCloneable(EapSettingType.ECB_LOAD_BALANCE_2G, loadBalance2g);
        }
        if (ap.getLoadBalance5g() != null) { // 5g
            LoadBalanceConfig loadBalance5g = buildLoadBalance(ap.getLoadBalance5g(), false);
            container.putCloneable(EapSettingType.ECB_LOAD_BALANCE_5G, loadBalance5g);
        }

        if (ap.getRssi() != null) { // 2.4g
            RadioRssi radioRssi2g = buildRssi(ap.getRssi(), true);
            container.putCloneable(EapSettingType.ECB_RSSI_2G, radioRssi2g);
        }
        if (ap.getRssi5g() != null) { // 5g
            RadioRssi radioRssi5g = buildRssi(ap.getRssi5g(), false);
            container.putCloneable(EapSettingType.ECB_RSSI_5G, radioRssi5g);
        }

        if (ap.getQos2g() != null) { // 2.4g
            QosConfig qosConfig2g = buildQosConfig(ap.getQos2g(), true);
            container.putCloneable(EapSettingType.ECB_QOS_CONFIG_2G, qosConfig2g);
        }
        if (ap.getQos5g() != null) { // 5g
            QosConfig qosConfig5g = buildQosConfig(ap.getQos5g(), false);
            container.putCloneable(EapSettingType.ECB_QOS_CONFIG_5G, qosConfig5g);
        }

        // Port settings are routed by hardware: models matched by ApUtils.isEap115Wall get one
        // bind-VLAN config, other models with LAN VLAN ports get one entry per port, and PoE
        // entries are added on their own for any model with PoE ports.
        if (!CollectionUtils.isEmpty(ap.getLanPortSettings())) {
            if (ApUtils.isEap115Wall(device.getModel(), device.getModelVersion())){
                BindVlanConfig bindVlanConfig = buildBindVlan(ap.getLanPortSettings());
                container.putCloneable(EapSettingType.ECB_BIND_VLAN, bindVlanConfig);
            } else if(ApUtils.hasLanVlanPorts(device.getDeviceMisc())) {
                List<BindVlansEntry> vlanPorts = buildBindVlans(ap.getLanPortSettings());
                // An empty list, for example when no port reports VLAN support, is not stored at
                // all.
                if (!CollectionUtils.isEmpty(vlanPorts)) {
                    container.putList(EapSettingType.ECB_BIND_VLANS, vlanPorts);
                }
            }

            if (ApUtils.hasLanPoePorts(device.getDeviceMisc())) {
                List<LanPortSettingConfig> poPorts = buildLanPortSettings(ap.getLanPortSettings());
                if (!CollectionUtils.isEmpty(poPorts)) {
                    container.putList(EapSettingType.ECB_LAN_PORT_SETTINGS, poPorts);
                }
            }
        }
        // ofdma 配置
        addOfdmaSettings(ap, device, container);

        return container;
    }

    /**
     * When a config is passed in, only its radio id and OFDMA flag are overwritten and the same
     * object is returned, so its other fields survive; otherwise a new config holding just these
     * two fields is made.
     */
    public static WirelessAdvConfig buildWirelessAdv(Boolean ofdmaEnable, Integer radioId, WirelessAdvConfig wifiConfig) {
        if (wifiConfig != null) {
            // 仅处理ofdma信息
            wifiConfig.setRadioId(radioId);
            wifiConfig.setOfdma(ofdmaEnable);
        } else {
            wifiConfig = new WirelessAdvConfig();
            wifiConfig.setRadioId(radioId);
            wifiConfig.setOfdma(ofdmaEnable);
        }
        return wifiConfig;
    }

    /**
     * 往 Container 填充 ofdma 配置信息
     */
    public static void addOfdmaSettings(ApDO ap, ApDO device, MultiSettingContainer<EapSettingType> container) {
        // Each band needs both a requested value in ap and an explicit TRUE capability on the
        // device; a null devCap, or a capability that is null or false, leaves the container
        // unchanged for that band. Any wireless-advanced entry already in the container is read
        // back and merged rather than replaced.
        if (ap.getOfdmaEnable2g() != null && device.getDevCap() != null && Boolean.TRUE.equals(device.getDevCap().getSupportOFDMA2g())) {
            // 2.4g
            WirelessAdvConfig wifiConfig = buildWirelessAdv(ap.getOfdmaEnable2g(),
                    0, (WirelessAdvConfig) container.getSettings().get(EapSettingType.ECB_WIRELESS_ADV_2G));
            container.putCloneable(EapSettingType.ECB_WIRELESS_ADV_2G, wifiConfig);
        }
        if (ap.getOfdmaEnable5g() != null && device.getDevCap() != null && Boolean.TRUE.equals(device.getDevCap().getSupportOFDMA5g())) {
            // 5g
            WirelessAdvConfig wifiConfig = buildWirelessAdv(ap.getOfdmaEnable5g(),
                    1, (WirelessAdvConfig) container.getSettings().get(EapSettingType.ECB_WIRELESS_ADV_5G));
            container.putCloneable(EapSettingType.ECB_WIRELESS_ADV_5G, wifiConfig);
        }
    }

    /**
     * FOLLOW_SITE takes the site's LED switch, ON gives "on" and every other mode gives "off"; a
     * null mode yields null so the caller can skip the LED entry.
     */
    public Led buildLed(Integer ledMode, String siteId, Boolean locate) {
        if (ledMode == null) {
            return null;
        }

        boolean isOpen;
        if (ledMode == LedConstants.FOLLOW_SITE.value) {
            // For FOLLOW_SITE the site must have an LED setting with a non-null enable flag,
            // because that Boolean is unboxed into isOpen.
            isOpen = siteSettingRepoService.getLedSetting(siteId).getEnable();
        } else {
            isOpen = ledMode == LedConstants.ON.value;
        }
        Led led = new Led();
        // The device message takes the strings "on" and "off" rather than a boolean.
        led.setEnable(isOpen ? "on" : "off");
        led.setLocate(locate);
        return led;
    }

    /**
     * DHCP mode gives connType 1 and copies only the fallback address fields; any other mode,
     * including a null mode, is treated as static with connType 0 and the configured address,
     * mask, gateway and DNS servers.
     */
    public static LanSetting buildLanSetting(IpSettingDO apIp) {
        if (apIp == null) {
            return null;
        }
        LanSetting lanSetting = new LanSetting();
        if (IpMode.DHCP.value.equals(apIp.getMode())) {
            lanSetting.setConnType(1);
            lanSetting.setUseFallBack(apIp.getFallback());
            lanSetting.setFallBackIp(apIp.getFallbackIp());
            lanSetting.setFallBackMask(apIp.getFallbackMask());
            lanSetting.setFallbackGateway(apIp.getFallbackGate());
        } else {
            lanSetting.setConnType(0);
            lanSetting.setIpAddr(apIp.getConfigIp());
            lanSetting.setNetMask(apIp.getConfigMask());
            lanSetting.setGateway(apIp.getConfigGate());
            lanSetting.setPreferredDNS(apIp.getPreferredDNS());
            lanSetting.setAlternateDNS(apIp.getAlternateDNS());
        }
        return lanSetting;
    }

    /**
     * Copies channel, width, radio switch and transmit power; the channel-limit field is left for
     * the caller to set.
     */
    public static WirelessBasicConfig buildWirelessBasic(RadioDO radio, boolean is2g) {
        WirelessBasicConfig basicConfig = new WirelessBasicConfig();
        basicConfig.setChannel(Integer.valueOf(radio.getChannel()));
        basicConfig.setRadioEnable(radio.getRadioEnable());
        basicConfig.setChanWidth(Integer.valueOf(radio.getChannelWidth()));
        basicConfig.setRadioId(is2g ? 0 : 1);
        basicConfig.setTxPower(radio.getTxPower());
        return basicConfig;
    }

    /**
     * Outcomes: a null flag gives null; enabled with a null id gives null; disabled gives "off"
     * with no id even when an id was found; enabled with id 10 gives "on" with id 10.
     */
    public static ManagementVlanConfig buildManagementVlan(Boolean mvlanEnable, Integer mvlanId) {
        if (mvlanEnable == null) {
            return null;
        }
        if (mvlanEnable && mvlanId == null) {
            return null;
        }
        ManagementVlanConfig managementVlanConfig = new ManagementVlanConfig();
        managementVlanConfig.setManagementVlanEnable(mvlanEnable ? "on" : "off");
        if (mvlanEnable) {
            managementVlanConfig.setManagementVlanId(mvlanId);
        }

        return managementVlanConfig;
    }

    /**
     * Unlike buildSnmpConfig, this writes into the SNMP object already held by body and returns
     * that same object, so body.getSnmp() must be non-null; a missing record or null fields become
     * empty strings, which clears location and contact.
     */
    public static EapSnmpConfig fillSnmpConfig(ApSnmpDO snmpDO, EapConfigBody body) {
        EapSnmpConfig snmp = body.getSnmp();
        if (snmpDO != null) {
            snmp.setLocation(snmpDO.getLocation() == null ? "" : snmpDO.getLocation());
            snmp.setContact(snmpDO.getContact() == null ? "" : snmpDO.getContact());
        } else {
            snmp.setLocation("");
            snmp.setContact("");
        }
        return snmp;
    }

    /**
     * A null location or contact is sent as an empty string rather than left unset.
     */
    public static EapSnmpConfig buildSnmpConfig(ApSnmpDO apSnmp) {
        if (apSnmp == null) {
            return null;
        }
        EapSnmpConfig snmpConfig = new EapSnmpConfig();
        snmpConfig.setLocation(apSnmp.getLocation() == null ? "" :apSnmp.getLocation() );
        snmpConfig.setContact(apSnmp.getContact() == null ? "" :apSnmp.getContact() );
        return snmpConfig;
    }

    /**
     * The record's maxClients becomes the maximum associated client count for the chosen radio.
     */
    public static LoadBalanceConfig buildLoadBalance(LoadBalanceDO loadBalanceDO, boolean is2g) {
        if (loadBalanceDO == null) {
            return null;
        }
        LoadBalanceConfig loadBalance = new LoadBalanceConfig();
        loadBalance.setRadioId(is2g ? 0 : 1);
        loadBalance.setEnable(loadBalanceDO.getEnable());
        loadBalance.setMaxAssocClient(loadBalanceDO.getMaxClients());
        return loadBalance;
    }

    /**
     * Only enable and threshold are copied; the band is expressed by the ECB_RSSI_2G or
     * ECB_RSSI_5G key under which encodeSettings stores the result.
     */
    public static RadioRssi buildRssi(RssiThresholdDO rssi, boolean is2g) {
        if (rssi == null) {
            return null;
        }
        RadioRssi radioRssi = new RadioRssi();
        radioRssi.setEnable(rssi.getEnable());
        radioRssi.setThreshold(rssi.getThreshold());
        return radioRssi;
    }

    /**
     * The three per-AP switches come from apQos, while all EDCA timing values come from the global
     * QoS defaults in InitDataCache for the chosen band.
     */
    public static QosConfig buildQosConfig(ApQosSettingDO apQos, boolean is2g) {
        if (apQos == null) {
            return null;
        }
        QosConfig qos = new QosConfig();
        qos.setRadioId(is2g ? 0 : 1);
        qos.setNoAckEnable(apQos.getNoAcknowledgement());
        qos.setWmmEnable(apQos.getWmmEnable());
        qos.setUapsdEnable(apQos.getDeliveryEnable());

        QosSettingDO qosSetting = InitDataCache.getInitDataCache().getConfig().getQosSetting();
        // Each list must hold at least 16 values, read as four groups of four for voice, video,
        // best effort and background: AIFS, CWmin, CWmax, then TXOP limit. Example: index 4 is the
        // video AIFS and index 9 the best-effort CWmin; a shorter list throws
        // IndexOutOfBoundsException.
        List<Integer> staEdcaParams = is2g ? qosSetting.getStationEdcaParams24() : qosSetting.getStationEdcaParams5();
        List<Integer> apEdcaParams = is2g ? qosSetting.getApEdcaParams24() : qosSetting.getApEdcaParams5();

        qos.setStaVoAifs(staEdcaParams.get(0));
        qos.setStaVoCwMin(staEdcaParams.get(1));
        qos.setStaVoCwMax(staEdcaParams.get(2));
        qos.setStaVoTxopLimit(staEdcaParams.get(3));
        qos.setStaViAifs(staEdcaParams.get(4));
        qos.setStaViCwMin(staEdcaParams.get(5));
        qos.setStaViCwMax(staEdcaParams.get(6));
        qos.setStaViTxopLimit(staEdcaParams.get(7));
        qos.setStaBeAifs(staEdcaParams.get(8));
        qos.setStaBeCwMin(staEdcaParams.get(9));
        qos.setStaBeCwMax(staEdcaParams.get(10));
        qos.setStaBeTxopLimit(staEdcaParams.get(11));
        qos.setStaBkAifs(staEdcaParams.get(12));
        qos.setStaBkCwMin(staEdcaParams.get(13));
        qos.setStaBkCwMax(staEdcaParams.get(14));
        qos.setStaBkTxopLimit(staEdcaParams.get(15));

        // The AP list uses the same layout, but the fourth value of each group goes into the
        // max-burst field instead of a TXOP limit.
        qos.setApVoAifs(apEdcaParams.get(0));
        qos.setApVoCwMin(apEdcaParams.get(1));
        qos.setApVoCwMax(apEdcaParams.get(2));
        qos.setApVoMaxBurst(apEdcaParams.get(3));
        qos.setApViAifs(apEdcaParams.get(4));
        qos.setApViCwMin(apEdcaParams.get(5));
        qos.setApViCwMax(apEdcaParams.get(6));
        qos.setApViMaxBurst(apEdcaParams.get(7));
        qos.setApBeAifs(apEdcaParams.get(8));
        qos.setApBeCwMin(apEdcaParams.get(9));
        qos.setApBeCwMax(apEdcaParams.get(10));
        qos.setApBeMaxBurst(apEdcaParams.get(11));
        qos.setApBkAifs(apEdcaParams.get(12));
        qos.setApBkCwMin(apEdcaParams.get(13));
        qos.setApBkCwMax(apEdcaParams.get(14));
        qos.setApBkMaxBurst(apEdcaParams.get(15));
        return qos;
    }

    /**
     * Only the first port whose supportVlan is true is used; when no port supports VLAN the config
     * is returned with its VLAN fields unset. A null or empty list logs an error and returns null.
     */
    public static BindVlanConfig buildBindVlan(List<ApLanPortSettingDO> ports) {
        if (ports == null || ports.size() <= 0) {
            LOGGER.error("Missing lanPortSettings");
            return null;
        }
        BindVlanConfig config = new BindVlanConfig();

        for (ApLanPortSettingDO port : ports) {
            if (port.getSupportVlan()) {
                // The device takes "on" or "off" here, while the per-port entries from
                // buildBindVlans carry the flag unchanged.
                config.setLocalVlanEnable(port.getLocalVlanEnable() ? "on" : "off");
                config.setLocalVlanId(port.getLocalVlanId());
                break;
            }
        }
        return config;
    }

    /**
     * One entry per VLAN-capable port, in input order; a null or empty input logs an error and
     * returns an immutable empty list.
     */
    public static List<BindVlansEntry> buildBindVlans(List<ApLanPortSettingDO> ports) {
        if (ports == null || ports.size() <= 0) {
            LOGGER.error("Missing lanPortSettings");
            return Collections.emptyList();
        }
        List<BindVlansEntry> vlanPorts = new ArrayList<>();

        for (ApLanPortSettingDO port : ports) {
            if (port.getSupportVlan()) {
                BindVlansEntry vlan = new BindVlansEntry();
                vlan.setLanPort(port.getLanPort());
                vlan.setLocalVlanEnable(port.getLocalVlanEnable());
                vlan.setLocalVlanId(port.getLocalVlanId());
                vlanPorts.add(vlan);
            }
        }
        return vlanPorts;
    }

    /**
     * Same filtering as buildBindVlans but on supportPoe, keeping each port number and its PoE
     * output flag.
     */
    public static List<LanPortSettingConfig> buildLanPortSettings(List<ApLanPortSettingDO> ports) {
        if (ports == null || ports.size() <= 0) {
            LOGGER.error("Missing lanPortSettings");
            return Collections.emptyList();
        }
        List<LanPortSettingConfig> poePorts = new ArrayList<>();

        for (ApLanPortSettingDO port : ports) {
            if (port.getSupportPoe()) {
                LanPortSettingConfig config = new LanPortSettingConfig();
                config.setLanPort(port.getLanPort());
                config.setPoeOutEnable(port.getPoeOutEnable());
                poePorts.add(config);
            }
        }
        return poePorts;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }
}
