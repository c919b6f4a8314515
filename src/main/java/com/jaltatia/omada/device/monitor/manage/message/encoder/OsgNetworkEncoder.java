/*
 * Translates LAN network records into gateway network entries, each with an operation code.
 * buildNetwork handles one record, buildNetworks a list, and buildNetworksWithDefault puts a
 * delete of the default VLAN ahead of the list. buildNetworkEntries picks the entry shape from vid
 * and the operation. fillEntry copies the record's fields and converts boolean flags to 1 or 0.
 * Interface networks also get gateway address, netmask, DHCP, portal and IPv6 details, with portal
 * data read through portalSettingRepoService, which must be set by its setter first.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.device.message.manage.config.osg.DhcpGuardConfig;
import com.jaltatia.omada.device.message.manage.config.osg.DhcpSettingsConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLanNetworkIpv6Config;
import com.jaltatia.omada.device.message.manage.config.osg.OsgNetworkConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgNetworkEntry;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

@KeepClassNameAndSetter
public class OsgNetworkEncoder {
    private static final Logger logger = LoggerFactory.getLogger(OsgNetworkEncoder.class);

    /**
     * Assigned only through setPortalSettingRepoService; fillEntry uses it for every interface
     * network.
     */
    private PortalSettingRepoService portalSettingRepoService;

    public OsgNetworkConfig buildNetwork(LanNetworkDO lanNetworkDO, OperationType operationType, Integer vid) {
        OsgNetworkConfig networkConfig = new OsgNetworkConfig();
        networkConfig.setNetworks(buildNetworkEntries(lanNetworkDO, operationType, vid));
        return networkConfig;
    }

    public OsgNetworkConfig buildNetworks(List<LanNetworkDO> allLanNetwork, OperationType operationType, Integer vid) {

        OsgNetworkConfig networkConfig = new OsgNetworkConfig();
        List<OsgNetworkEntry> networkEntries = new ArrayList<>();
        for (LanNetworkDO lanNetworkDO : allLanNetwork) {
            networkEntries.addAll(buildNetworkEntries(lanNetworkDO, operationType, vid));
        }
        networkConfig.setNetworks(networkEntries);
        return networkConfig;
    }

    public OsgNetworkConfig buildNetworksWithDefault(List<LanNetworkDO> allLanNetwork, OperationType operationType, Integer vid) {
        OsgNetworkConfig networkConfig = new OsgNetworkConfig();
        List<OsgNetworkEntry> networkEntries = new ArrayList<>();

        //强行下发一个删除default network的条目
        networkEntries.addAll(buildNetworkEntries(null, OperationType.DELETE, CommonConstants.DEFAULT_VLAN));

        for (LanNetworkDO lanNetworkDO : allLanNetwork) {
            networkEntries.addAll(buildNetworkEntries(lanNetworkDO, operationType, vid));
        }
        networkConfig.setNetworks(networkEntries);
        return networkConfig;
    }

    /**
     * A null vid means the record is encoded with the given operation. A vid with UPDATE returns
     * two entries: a delete for that vid first, then the filled record as ADD. A vid with DELETE
     * returns one entry holding only that vid.
     */
    private List<OsgNetworkEntry> buildNetworkEntries(LanNetworkDO lanNetworkDO, OperationType operationType, Integer vid) {
        OsgNetworkEntry osgNetworkEntry = new OsgNetworkEntry();
        List<OsgNetworkEntry> networkEntries = new ArrayList<>();

        if (vid == null) {
            osgNetworkEntry = fillEntry(lanNetworkDO, osgNetworkEntry);

            // fillEntry returns null only for a null record, and in that case the caller gets null
            // instead of a list.
            if (osgNetworkEntry == null) {
                logger.warn("osgNetworkEntry is null");
                return null;
            }
            osgNetworkEntry.setOperation(operationType.getValue());

        } else if (OperationType.UPDATE == operationType) {
            // vlan update, first delete old vlan, then write new
            osgNetworkEntry = fillEntry(lanNetworkDO, osgNetworkEntry);

            if (osgNetworkEntry == null) {
                logger.warn("osgNetworkEntry is null");
                return null;
            }

            // The new entry is sent as ADD rather than UPDATE because the delete entry placed
            // before it clears the old VLAN.
            osgNetworkEntry.setOperation(OperationType.ADD.getValue());

            OsgNetworkEntry deleteEntry = new OsgNetworkEntry();
            deleteEntry.setOperation(OperationType.DELETE.getValue());
            deleteEntry.setVlan(vid);
            networkEntries.add(deleteEntry);
        } else if (OperationType.DELETE == operationType) {
            osgNetworkEntry.setVlan(vid);
            osgNetworkEntry.setOperation(operationType.getValue());
        }

        networkEntries.add(osgNetworkEntry);
        return networkEntries;
    }

    private OsgNetworkEntry fillEntry(LanNetworkDO lanNetworkDO, OsgNetworkEntry osgNetworkEntry) {

        if (lanNetworkDO == null) {
            return null;
        }

        // Same-named properties are copied first. The flag fields set after this overwrite them
        // with 1 or 0.
        BeanUtils.copyProperties(lanNetworkDO, osgNetworkEntry);
        DhcpGuardConfig dhcpGuard = new DhcpGuardConfig();
        BeanUtils.copyProperties(lanNetworkDO.getDhcpGuard(), dhcpGuard);
        osgNetworkEntry.setDhcpGuard(dhcpGuard);

        osgNetworkEntry.getDhcpGuard().setEnable((lanNetworkDO.getDhcpGuard().getEnable()?1:0));
        osgNetworkEntry.setIgmpSnoop(lanNetworkDO.getIgmpSnoopEnable()?1:0);
        osgNetworkEntry.setDefaultNetwork(lanNetworkDO.getPrimary()? 1 : 0);
        // Only records whose purpose is "interface" get gateway, DHCP, portal and IPv6 settings.
        // Other records keep just the copied base fields.
        if ("interface".equals(lanNetworkDO.getPurpose())) {
            DhcpSettingsConfig dhcpSettings = new DhcpSettingsConfig();
            BeanUtils.copyProperties(lanNetworkDO.getDhcpSettings(), dhcpSettings);
            String network = lanNetworkDO.getGatewaySubnet();
            String gateway = network.replaceAll("/.*", "");
            int prefix = Integer.parseInt(network.replaceAll(".*/", ""));
            String netmask = IpAddressUtil.prefixToMask(prefix);
            osgNetworkEntry.setGateway(gateway);
            osgNetworkEntry.setNetmask(netmask);
            dhcpSettings.setEnable((lanNetworkDO.getDhcpSettings().getEnable() ? 1 : 0));
            osgNetworkEntry.setDhcpSettings(dhcpSettings);
            // A missing DHCP gateway is sent as an empty string instead of null.
            osgNetworkEntry.getDhcpSettings().setGateway(lanNetworkDO.getDhcpSettings().getGateway() == null ? "" : lanNetworkDO.getDhcpSettings().getGateway());
            setPortalSettings(osgNetworkEntry, lanNetworkDO);
            if (lanNetworkDO.getLanNetworkIpv6Config() != null) {
                osgNetworkEntry.setOsgLanNetworkIpv6Config(buildIpv6Config(lanNetworkDO.getLanNetworkIpv6Config()));
            }
        }
        return osgNetworkEntry;
    }

    private OsgLanNetworkIpv6Config buildIpv6Config(LanNetworkIpv6ConfigPO lanNetworkIpv6ConfigPO) {
        if (lanNetworkIpv6ConfigPO == null) {
            return null;
        }
        OsgLanNetworkIpv6Config osgLanNetworkIpv6Config = new OsgLanNetworkIpv6Config();
        BeanUtils.copyProperties(lanNetworkIpv6ConfigPO, osgLanNetworkIpv6Config);

        // Protocol-specific values are added only when IPv6 is enabled and a protocol is named.
        // The matching sub-object's same-named properties overwrite the base copy, and an unknown
        // protocol keeps just the base copy.
        if (osgLanNetworkIpv6Config.getProto() != null && CommonConstants.ENABLE.equals(osgLanNetworkIpv6Config.getEnable())) {
            switch (osgLanNetworkIpv6Config.getProto()) {
                case "dhcpv6":
                    BeanUtils.copyProperties(lanNetworkIpv6ConfigPO.getDhcpv6(), osgLanNetworkIpv6Config);
                    break;
                case "slaac":
                    BeanUtils.copyProperties(lanNetworkIpv6ConfigPO.getSlaac(), osgLanNetworkIpv6Config);
                    break;
                case "rdnss":
                    BeanUtils.copyProperties(lanNetworkIpv6ConfigPO.getRdnss(), osgLanNetworkIpv6Config);
                    break;
                case "passthrough":
                    BeanUtils.copyProperties(lanNetworkIpv6ConfigPO.getPassthrough(), osgLanNetworkIpv6Config);
                    break;
                default:
                    break;
            }

        }
        return osgLanNetworkIpv6Config;
    }

    private void setPortalSettings(OsgNetworkEntry osgNetworkEntry, LanNetworkDO lanNetworkDO) {
        final String site = lanNetworkDO.getSite();
        final String entryId = lanNetworkDO.getPortalId();
        PortalSettingPO portalSetting = portalSettingRepoService.getPortalSetting(site, entryId);
        // The portal is on only when the site's portal setting exists and is enabled, and the
        // network's own portal flag is TRUE. A null flag counts as off.
        if (portalSetting != null && Boolean.TRUE.equals(portalSetting.getEnable())
                && Boolean.TRUE.equals(lanNetworkDO.getPortalEnable())) {
            osgNetworkEntry.setPortal(1);
            // The auth type sent is NO_AUTH unless the setting asks for FACEBOOK and has Facebook
            // details. Every other stored type is sent as NO_AUTH.
            int finalAuthType = PortalAuthTypeEnum.NO_AUTH.getValue();
            Integer authType = portalSetting.getAuthType();
            if (Objects.equals(PortalAuthTypeEnum.FACEBOOK.getValue(), authType)
                && portalSetting.getFacebook() != null) {
                finalAuthType = PortalAuthTypeEnum.FACEBOOK.getValue();
            }
            osgNetworkEntry.setAuthType(finalAuthType);
            osgNetworkEntry.setHttpsRedirect(portalSetting.getHttpsRedirectEnable() ? 1 : 0);
        } else {
            // With the portal off, auth type and HTTPS redirect are left unset.
            osgNetworkEntry.setPortal(0);
        }
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }
}
