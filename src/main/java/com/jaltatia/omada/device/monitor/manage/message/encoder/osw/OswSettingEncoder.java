/*
 * Converts a switch's stored settings and related site records into the config objects sent to the
 * switch. toDeviceSettings is the main per-switch entry: when any per-switch field is set, it runs
 * the individual to*Config converters and stores each non-null result under its OswSettingType
 * key. Port and LAG entries are built by the injected OswPortSettingEncoder, and LED values that
 * defer to the site are read through SiteSettingRepoService, so both setters must be called before
 * those methods run. The static-routing methods build ADD and DELETE entries for the device, and
 * toStaticRoutingPos converts entries back into records to persist.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osw;

import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.manage.config.osw.OswDot1xConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswLag;
import com.jaltatia.omada.device.message.manage.config.osw.OswLedConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswLoopbackConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMgmtVlanConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswPort;
import com.jaltatia.omada.device.message.manage.config.osw.OswSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswStaticRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswStaticRoutingEntry;
import com.jaltatia.omada.device.message.manage.config.osw.OswStpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.lag.OswLagConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswSnmpDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswSettingEncoder {
    private static final Logger log = LoggerFactory.getLogger(OswSettingEncoder.class);

    /**
     * Only toLedConfig uses this, when a switch's LED value defers to the site setting.
     */
    private SiteSettingRepoService siteSettingRepoService;

    /**
     * toPortConfig needs this to build each per-port and per-LAG entry.
     */
    private OswPortSettingEncoder portSettingEncoder;

    /**
     * Maps a site 802.1X setting onto the device config, in nested layers. The enable flag is
     * always written. Mode, type, VLAN assignment, MAB and the RADIUS server fields are written
     * only when 802.1X is enabled. The accounting fields are written only when accounting is also
     * enabled, and the update interval only when interim update is on as well. A null Boolean
     * counts as disabled because every check uses Boolean.TRUE.equals. A null setting returns
     * null.
     */
    public static OswDot1xConfig toDot1xConfig(Dot1xSettingDO dot1x) {
        if (dot1x == null) {
            return null;
        }
        OswDot1xConfig oswDot1xConfig = new OswDot1xConfig();
        oswDot1xConfig.setEnable(Boolean.TRUE.equals(dot1x.getEnable()) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        if (Boolean.TRUE.equals(dot1x.getEnable())) {
            oswDot1xConfig.setMode(dot1x.getAuthMode());
            oswDot1xConfig.setType(dot1x.getAuthType());
            oswDot1xConfig.setVlanAssign(Boolean.TRUE.equals(dot1x.getVlanAssign()) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
            oswDot1xConfig.setMab(Boolean.TRUE.equals(dot1x.getMab()) ? EnableFlag.ENABLE : EnableFlag.DISABLE);

            RadiusProfileDO radiusProfile = dot1x.getRadiusProfile();
            oswDot1xConfig.setRadiusServer(radiusProfile.getRadiusServerIp());
            oswDot1xConfig.setRadiusPort(radiusProfile.getRadiusPort());
            oswDot1xConfig.setRadiusPwd(radiusProfile.getRadiusPwd());

            oswDot1xConfig.setAcctEnable(Boolean.TRUE.equals(radiusProfile.getRadiusAccountingEnable()) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
            if (Boolean.TRUE.equals(radiusProfile.getRadiusAccountingEnable())) {
                oswDot1xConfig.setAcctServer(radiusProfile.getAccountingServerIp());
                oswDot1xConfig.setAcctPort(radiusProfile.getAccountingServerPort());
                oswDot1xConfig.setAcctPwd(radiusProfile.getAccountingServerPwd());

                oswDot1xConfig.setUpdateEnable(Boolean.TRUE.equals(radiusProfile.getInterimUpdateEnable()) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
                if (Boolean.TRUE.equals(radiusProfile.getInterimUpdateEnable())) {
                    oswDot1xConfig.setUpdateInterval(radiusProfile.getInterimUpdateInterval());
                }
            }

        }
        return oswDot1xConfig;
    }

    /**
     * Builds one list of port entries: first one entry per OswPortDO, then one entry per LAG that
     * has member ports. The raw List lets both kinds of entry share a single list. Null or empty
     * port and LAG lists add nothing, so the result can hold an empty list, but it is never null.
     */
    public OswPort toPortConfig(SwitchDO switchDO) {
        List<OswPortDO> oswPorts = switchDO.getOswPorts();
        List<OswLagDO> oswLags = switchDO.getOswLags();

        OswPort portConfig = new OswPort();
        List portSettings = new ArrayList<>();
        if (!CollectionUtils.isEmpty(oswPorts)) {
            for (OswPortDO oswPort : oswPorts) {
                portSettings.add(portSettingEncoder.buildMirroredPortConfig(oswPort, switchDO));
            }
        }
        if (!CollectionUtils.isEmpty(oswLags)) {
            for (OswLagDO oswLag : oswLags) {
                // A LAG with no member ports gets no entry, so no empty aggregate reaches the
                // device.
                if (oswLag.getPorts().isEmpty()) {
                    continue;
                }
                portSettings.add(portSettingEncoder.toLagConfig(oswLag, switchDO));
            }
        }
        portConfig.setPorts(portSettings);
        return portConfig;
    }

    /**
     * Encodes each LAG that has member ports as an ADD entry. If none qualifies, it returns null
     * rather than an empty wrapper, so callers can leave the LAG section out. Example: LAGs with
     * ports {1,2} and {} give a wrapper holding one entry.
     */
    public OswLag toLagConfig(SwitchDO switchDO) {
        List<OswLagDO> oswLags = switchDO.getOswLags();
        List<OswLagConfig> lagConfigs = new ArrayList<>();
        for (OswLagDO oswLag : oswLags) {
            if (oswLag.getPorts().isEmpty()) {
                continue;
            }

            OswLagConfig lagConfig = toLagEntryConfig(oswLag.getLagId(), oswLag.getLagType(), oswLag.getPorts(), OperationType.ADD);
            lagConfigs.add(lagConfig);
        }
        if (lagConfigs.isEmpty()) {
            return null;
        }

        OswLag lagConfig = new OswLag();
        lagConfig.setLags(lagConfigs);
        return lagConfig;
    }

    /**
     * Returns null when hasSwitchSettings finds no per-switch field set. Otherwise the container
     * (initial size 16) gets one entry for each section whose converter returns non-null. If only
     * the name or only the priority is set, the container is created but stays empty: no name
     * section is encoded, and toStpConfig returns null without an STP value.
     */
    public MultiSettingContainer<OswSettingType> toDeviceSettings(SwitchDO switchDO, String site) {
        MultiSettingContainer<OswSettingType> deviceSetting = null;
        if (this.hasSwitchSettings(switchDO)) {
            deviceSetting = new MultiSettingContainer<>(16);

            // LED
            OswLedConfig led = this.toLedConfig(switchDO.getLedSetting(), site);
            if (led != null) {
                deviceSetting.putCloneable(OswSettingType.LED, led);
            }

            // IP SETTING
            OswIpConfig ipSetting = this.toIpConfig(switchDO.getIpSetting());
            if (ipSetting != null) {
                deviceSetting.putCloneable(OswSettingType.SWITCH_IP, ipSetting);
            }

            // LOOPBACK
            OswLoopbackConfig loopback = this.toLoopbackConfig(switchDO.getLoopbackDetectEnable());
            if (loopback != null) {
                deviceSetting.putCloneable(OswSettingType.LOOPBACK, loopback);
            }

            // STP
            OswStpConfig stp = this.toStpConfig(switchDO.getStp(), switchDO.getPriority());
            if (stp != null) {
                deviceSetting.putCloneable(OswSettingType.STP, stp);
            }

            // SNMP
            OswSnmpConfig snmp = this.toSnmpConfig(switchDO.getSnmp());
            if (snmp != null) {
                deviceSetting.putCloneable(OswSettingType.SNMP, snmp);
            }
            // MVLAN
            OswMgmtVlanConfig mvlan = this.toMgmtVlanConfig(switchDO.getMvlanNetwork());
            if (mvlan != null) {
                deviceSetting.putCloneable(OswSettingType.MGMT_VLAN, mvlan);
            }

        }

        return deviceSetting;
    }

    /**
     * Uses the network's VLAN as the management VLAN id. A null network means no management VLAN
     * section.
     */
    public OswMgmtVlanConfig toMgmtVlanConfig(LanNetworkDO network) {
        if (network == null) {
            return null;
        }
        OswMgmtVlanConfig mgmtVlan = new OswMgmtVlanConfig();
        mgmtVlan.setVid(network.getVlan());
        return mgmtVlan;
    }

    /**
     * Builds the same config straight from a VLAN id, without a network lookup.
     */
    public OswMgmtVlanConfig toVlanIdConfig(int vid) {
        OswMgmtVlanConfig mgmtVlan = new OswMgmtVlanConfig();
        mgmtVlan.setVid(vid);
        return mgmtVlan;
    }

    public OswIpConfig toIpConfig(IpSettingDO ipSetting) {
        if (ipSetting == null) {
            return null;
        }
        OswIpConfig ipConfig = new OswIpConfig();

        // The comparison is called on the constant, so a null mode falls into the static branch.
        if (IpMode.DHCP.value.equals(ipSetting.getMode())) {
            ipConfig.setMode(0);
            if (Boolean.TRUE.equals(ipSetting.getFallback())) {
                ipConfig.setFallBackIp(ipSetting.getFallbackIp());
                ipConfig.setFallBackMask(ipSetting.getFallbackMask());
                if (ipSetting.getFallbackGate() == null) {
                    ipConfig.setFallBackGateway("0.0.0.0");
                } else {
                    ipConfig.setFallBackGateway(ipSetting.getFallbackGate());
                }
            } else {
                // With fallback off, all three fallback fields are zeroed.
                ipConfig.setFallBackIp("0.0.0.0");
                ipConfig.setFallBackMask("0.0.0.0");
                ipConfig.setFallBackGateway("0.0.0.0");
            }
        } else {
            ipConfig.setMode(1);
            ipConfig.setIp(ipSetting.getConfigIp());
            ipConfig.setGw(ipSetting.getConfigGate());
            ipConfig.setMask(ipSetting.getConfigMask());
            // A blank or missing DNS server is sent as 0.0.0.0.
            if (StringUtil.isEmpty(ipSetting.getPreferredDNS())) {
                ipConfig.setPreferredDNS("0.0.0.0");
            } else {
                ipConfig.setPreferredDNS(ipSetting.getPreferredDNS());
            }

            if (StringUtil.isEmpty(ipSetting.getAlternateDNS())) {
                ipConfig.setAlternateDNS("0.0.0.0");
            } else {
                ipConfig.setAlternateDNS(ipSetting.getAlternateDNS());
            }
        }
        return ipConfig;
    }

    /**
     * A null flag returns null, so the section is left out. Type is always ENABLE; only the enable
     * flag follows the input.
     */
    public OswLoopbackConfig toLoopbackConfig(Boolean loopbackDetectEnable) {
        if (loopbackDetectEnable == null) {
            return null;
        }
        OswLoopbackConfig loopbackConfig = new OswLoopbackConfig();
        loopbackConfig.setEnable(loopbackDetectEnable ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        loopbackConfig.setType(EnableFlag.ENABLE);
        return loopbackConfig;
    }

    /**
     * The STP value is passed through as the enable field. Priority is added only for 1 or 2, so,
     * for example, stp 0 with priority 4096 gives a config with no priority.
     */
    public OswStpConfig toStpConfig(Integer stp, Integer priority) {
        if (stp == null) {
            return null;
        }
        OswStpConfig stpConfig = new OswStpConfig();
        stpConfig.setEnable(stp);
        if (stp == 1 || stp == 2) {
            stpConfig.setPriority(priority);
        }
        return stpConfig;
    }

    public OswLedConfig toLedConfig(Integer ledSetting, String site) {
        if (ledSetting == null) {
            return null;
        }
        boolean ledOn;
        // The Integer is unboxed to compare it with the constant's value.
        if (ledSetting == LedConstants.SITE_SETTINGS.value) {
            LedSettingDO siteLedSetting = siteSettingRepoService.getLedSetting(site);
            ledOn = siteLedSetting.getEnable();
        } else {
            // Any value that is neither SITE_SETTINGS nor ON counts as off.
            ledOn = ledSetting == LedConstants.ON.value;
        }
        OswLedConfig ledConfig = new OswLedConfig();
        ledConfig.setEnable(Boolean.TRUE.equals(ledOn) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        return ledConfig;
    }

    /**
     * Unlike toLedConfig, this takes the site LED from a config body that has already been built.
     * A null value or SITE_SETTINGS returns the body's LED config. Any other value is written
     * straight into the enable field, without being mapped through LedConstants.
     */
    public OswLedConfig toLedConfigWithBody(Integer ledSetting, final OswConfigBody configBody) {
        if (ledSetting == null) {
            log.debug("switchLedConfig is null, use site led setting");
            return configBody.getLed();
        } else {
            if (ledSetting.equals(LedConstants.SITE_SETTINGS.value)) {
                return configBody.getLed();
            } else {
                OswLedConfig led = new OswLedConfig();
                led.setEnable(ledSetting);
                return led;
            }
        }
    }

    /**
     * Writes the switch's location and contact onto the SNMP config taken from the body, and
     * returns that same object. Null fields, or a null switch SNMP record, become empty strings,
     * so site-level text is replaced rather than kept.
     */
    public OswSnmpConfig fillSnmpConfig(OswSnmpDO switchSnmpDO, final OswConfigBody oswConfigBody) {
        OswSnmpConfig snmpConfig = oswConfigBody.getSnmp();
        if (switchSnmpDO != null) {
            snmpConfig.setLocation(switchSnmpDO.getLocation() == null ? "" : switchSnmpDO.getLocation());
            snmpConfig.setContact(switchSnmpDO.getContact() == null ? "" : switchSnmpDO.getContact());
        } else {
            snmpConfig.setLocation("");
            snmpConfig.setContact("");
        }
        return snmpConfig;
    }

    /**
     * A null record means no SNMP section. Null location or contact is sent as an empty string.
     */
    public OswSnmpConfig toSnmpConfig(OswSnmpDO snmp) {
        if (snmp == null) {
            return null;
        }
        OswSnmpConfig snmpConfig = new OswSnmpConfig();
        snmpConfig.setLocation(snmp.getLocation() == null ? "" : snmp.getLocation());
        snmpConfig.setContact(snmp.getContact() == null ? "" : snmp.getContact());
        return snmpConfig;
    }

    /**
     * ADD carries id, mode and ports. UPDATE carries id and ports. DELETE carries only the id. A
     * null id, a null operation or any other operation type yields null.
     */
    public OswLagConfig toLagEntryConfig(Integer lagId, Integer lagType, Set<Integer> ports, OperationType operation) {
        if (lagId == null || operation == null) {
            return null;
        }

        OswLagConfig lagConfig = null;
        if (operation == OperationType.ADD) {
            lagConfig = new OswLagConfig();
            lagConfig.setLagId(lagId);
            lagConfig.setOperation(operation.getValue());
            lagConfig.setMode(lagType);
            lagConfig.setPorts(ports);
        } else if (operation == OperationType.UPDATE) {
            lagConfig = new OswLagConfig();
            lagConfig.setLagId(lagId);
            lagConfig.setOperation(operation.getValue());
            lagConfig.setPorts(ports);
        } else if (operation == OperationType.DELETE) {
            lagConfig = new OswLagConfig();
            lagConfig.setLagId(lagId);
            lagConfig.setOperation(operation.getValue());
        }

        return lagConfig;
    }

    /**
     * Wraps one route in a single-entry config. BeanUtils copies the properties whose names match
     * from the record to the entry, then the operation code is set. A null route is logged and
     * returns null.
     */
    public OswStaticRoutingConfig toStaticRoutingConfig(OswStaticRoutingPO staticRouting, OperationType operation) {
        if (staticRouting == null) {
            log.warn("staticRouting is null, can not build config, operation: {}", operation.getLabel());
            return null;
        }
        OswStaticRoutingConfig oswStaticRoutingConfig = new OswStaticRoutingConfig();

        OswStaticRoutingEntry oswStaticRoutingEntry = new OswStaticRoutingEntry();
        BeanUtils.copyProperties(staticRouting, oswStaticRoutingEntry);
        oswStaticRoutingEntry.setOperation(operation.getValue());
        oswStaticRoutingConfig.setStaticRoutings(Collections.singletonList(oswStaticRoutingEntry));
        return oswStaticRoutingConfig;
    }

    /**
     * Expresses a change to a route as two entries in a fixed order: a DELETE of the existing
     * route, then an ADD of the new one. If either route is null, a warning is logged and null is
     * returned.
     */
    public OswStaticRoutingConfig toModifyStaticRoutingConfig(OswStaticRoutingPO staticRouting, OswStaticRoutingPO existedStaticRouting) {
        if (staticRouting == null) {
            log.warn("staticRouting is null, can not build modify config");
            return null;
        }
        if (existedStaticRouting == null) {
            log.warn("existedStaticRouting is null, can not build modify config");
            return null;
        }

        OswStaticRoutingConfig oswStaticRoutingConfig = new OswStaticRoutingConfig();
        //route which should be removed
        OswStaticRoutingEntry oldEntry = new OswStaticRoutingEntry();
        BeanUtils.copyProperties(existedStaticRouting, oldEntry);
        oldEntry.setOperation(OperationType.DELETE.getValue());

        //route which should be added
        OswStaticRoutingEntry newEntry = new OswStaticRoutingEntry();
        BeanUtils.copyProperties(staticRouting, newEntry);
        newEntry.setOperation(OperationType.ADD.getValue());

        List<OswStaticRoutingEntry> routings = Arrays.asList(oldEntry, newEntry);
        oswStaticRoutingConfig.setStaticRoutings(routings);

        return oswStaticRoutingConfig;
    }

    /**
     * Turns config entries into route records tagged with the given site and MAC. Only
     * destinations, distance and next hop are copied, and each record is marked active. A null
     * config or an empty route list gives an immutable empty list.
     */
    public List<OswStaticRoutingPO> toStaticRoutingPos(String site, String mac, OswStaticRoutingConfig oswStaticRoutingConfig) {
        if (oswStaticRoutingConfig == null || CollectionUtils.isEmpty(oswStaticRoutingConfig.getStaticRoutings())) {
            return Collections.emptyList();
        }
        List<OswStaticRoutingEntry> oswStaticRoutings = oswStaticRoutingConfig.getStaticRoutings();
        List<OswStaticRoutingPO> oswStaticRoutingPOS = new ArrayList<>();
        for (OswStaticRoutingEntry oswStaticRoutingEntry : oswStaticRoutings) {
            OswStaticRoutingPO oswStaticRoutingPO = new OswStaticRoutingPO();
            oswStaticRoutingPO.setDestinations(oswStaticRoutingEntry.getDestinations());
            oswStaticRoutingPO.setDistance(oswStaticRoutingEntry.getDistance());
            oswStaticRoutingPO.setNextHopIp(oswStaticRoutingEntry.getNextHopIp());
            oswStaticRoutingPO.setStatus(true);
            oswStaticRoutingPO.setMac(mac);
            oswStaticRoutingPO.setSite(site);
            oswStaticRoutingPOS.add(oswStaticRoutingPO);
        }
        return oswStaticRoutingPOS;
    }

    /**
     * True when any per-switch field is non-null. This includes the name, which no converter here
     * encodes.
     */
    private boolean hasSwitchSettings(SwitchDO switchDO) {
        return switchDO.getName() != null ||
                switchDO.getLedSetting() != null ||
                switchDO.getIpSetting() != null ||
                switchDO.getLoopbackDetectEnable() != null ||
                switchDO.getStp() != null ||
                switchDO.getPriority() != null ||
                switchDO.getSnmp() != null ||
                switchDO.getMvlanNetwork() != null;
    }

    /**
     * The property name differs from the field name, so injection must target
     * oswPortSettingEncoder.
     */
    public void setOswPortSettingEncoder(OswPortSettingEncoder portSettingEncoder) {
        this.portSettingEncoder = portSettingEncoder;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }
}
