/*
 * Encodes a gateway's device-level settings (LED, SNMP, IPTV, hardware offload, LLDP, echo server)
 * into a container keyed by setting type. It also offers standalone static encoders for single
 * settings, including a WAN connect command. encodeSettings adds a setting only when the matching
 * gateway field is non-null, so absent settings never appear in the container. LED encoding can
 * read the site's LED setting through siteSettingRepoService, which has to be injected with its
 * setter before that path runs.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.message.manage.config.osg.OsgEchoServerConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgHwOffloadConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIptvConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLedConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLldpConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanConnectConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgIptvDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgSnmpDO;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

@KeepClassNameAndSetter
public class OsgPrivateSettingEncoder {
    /**
     * Not annotated for injection; it is null until setSiteSettingRepoService is called and is
     * read only when the LED status asks for site settings.
     */
    private SiteSettingRepoService siteSettingRepoService;

    public MultiSettingContainer<OsgSettingType> encodeSettings(final GatewayDO gateway, final String siteId) {
        MultiSettingContainer<OsgSettingType> settingCb = new MultiSettingContainer<>(8);

        // Each block runs only for a non-null gateway field. The encoders called below return null
        // only for null input, so every value put here is non-null.
        if (gateway.getLedSetting() != null) {
            OsgLedConfig ledCfg = encodeLedConfig(gateway.getLedSetting(), siteId);
            settingCb.putCloneable(OsgSettingType.GCB_LED, ledCfg);
        }

        if (gateway.getSnmp() != null) {
            OsgSnmpConfig snmpCfg = encodeSnmpConfig(gateway.getSnmp());
            settingCb.putCloneable(OsgSettingType.GCB_SNMP, snmpCfg);
        }

        if (gateway.getIptvSetting() != null) {
            OsgIptvConfig iptvCfg = encodeIptvConfig(gateway.getIptvSetting());
            settingCb.putCloneable(OsgSettingType.GCB_IPTV, iptvCfg);
        }

        if (gateway.getHwOffloadEnable() != null) {
            OsgHwOffloadConfig hwOffloadCfg = encodeHwOffloadConfig(gateway.getHwOffloadEnable());
            settingCb.putCloneable(OsgSettingType.GCB_HW_OFFLOAD, hwOffloadCfg);
        }

        if (gateway.getLldpEnable() != null) {
            OsgLldpConfig lldpCfg = encodeLldpConfig(gateway.getLldpEnable());
            settingCb.putCloneable(OsgSettingType.GCB_LLDP, lldpCfg);
        }

        if (gateway.getEchoServer() != null) {
            OsgEchoServerConfig echoServerConfig = encodeEchoServerConfig(gateway.getEchoServer());
            settingCb.putCloneable(OsgSettingType.GCB_ECHO_SERVER, echoServerConfig);
        }

        return settingCb;
    }


    public OsgLedConfig encodeLedConfig(Integer ledStatus, final String siteId) {
        if (ledStatus == null) {
            return null;
        }

        boolean on;
        // A site-settings status takes the site's LED enable flag. Any other value means on only
        // when it equals ON, so OFF or an unrecognised value encodes as 0.
        if (ledStatus == LedConstants.SITE_SETTINGS.value) {
            // 使用站点的LED设置
            on = siteSettingRepoService.getLedSetting(siteId).getEnable();
        } else {
            on = ledStatus == LedConstants.ON.value;
        }

        OsgLedConfig ledConfig = new OsgLedConfig();
        // On becomes 1 and off becomes 0.
        ledConfig.setEnable(Boolean.TRUE.equals(on) ? 1 : 0);

        return ledConfig;
    }

    /**
     * Writes into the SNMP object the body already holds instead of creating one, so
     * body.getSnmp() must be non-null. A null snmpDO or null fields become empty strings, so
     * location and contact are never left null.
     */
    public static OsgSnmpConfig fillSnmpConfig(OsgSnmpDO snmpDO, OsgConfigBody body) {
        OsgSnmpConfig osgSnmpConfig = body.getSnmp();
        if (snmpDO != null) {
            osgSnmpConfig.setLocation(snmpDO.getLocation() == null ? "" : snmpDO.getLocation());
            osgSnmpConfig.setContact(snmpDO.getContact() == null ? "" : snmpDO.getContact());
        } else {
            osgSnmpConfig.setLocation("");
            osgSnmpConfig.setContact("");
        }
        return osgSnmpConfig;
    }

    /**
     * Same mapping as fillSnmpConfig but into a new object; a null input gives null, not an empty
     * config.
     */
    public static OsgSnmpConfig encodeSnmpConfig(OsgSnmpDO snmpDO) {
        if (snmpDO == null) {
            return null;
        }
        OsgSnmpConfig snmpCfg = new OsgSnmpConfig();
        snmpCfg.setLocation(snmpDO.getLocation() == null ? "" : snmpDO.getLocation());
        snmpCfg.setContact(snmpDO.getContact() == null ? "" : snmpDO.getContact());
        return snmpCfg;
    }

    public static OsgHwOffloadConfig encodeHwOffloadConfig(Boolean hwOffload) {
        OsgHwOffloadConfig hwOffloadCfg = new OsgHwOffloadConfig();
        // True gives 1, while false or null gives 0.
        hwOffloadCfg.setEnable(Boolean.TRUE.equals(hwOffload) ? 1 : 0);

        return hwOffloadCfg;
    }

    public static OsgLldpConfig encodeLldpConfig(Boolean enable){
        OsgLldpConfig lldpCfg = new OsgLldpConfig();
        // True gives 1, while false or null gives 0.
        lldpCfg.setEnable(Boolean.TRUE.equals(enable) ? 1 : 0);
        return lldpCfg;
    }

    public static OsgEchoServerConfig encodeEchoServerConfig(String ip) {
        OsgEchoServerConfig osgEchoServerConfig = new OsgEchoServerConfig();
        // The address is passed through unchanged, so a null ip gives a config with a null ip.
        osgEchoServerConfig.setIp(ip);
        return osgEchoServerConfig;
    }

    public static OsgIptvConfig encodeIptvConfig(OsgIptvDO iptvDO) {
        if (iptvDO == null) {
            return null;
        }

        OsgIptvConfig iptvConfig = new OsgIptvConfig();
        // The IGMP enable flag and version are copied as they are, without conversion.
        iptvConfig.setIgmpEnable(iptvDO.getIgmpEnable());
        iptvConfig.setIgmpVersion(iptvDO.getIgmpVersion());

        return iptvConfig;
    }

    public static WanConnectConfig encodeWanConnectConfig(Integer portId, Integer operation) {
        // Packs the port id and operation with no checks; encodeSettings never calls it.
        WanConnectConfig wanConnectConfig = new WanConnectConfig();
        wanConnectConfig.setPortId(portId);
        wanConnectConfig.setOperation(operation);
        return wanConnectConfig;
    }


    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

}
