/*
 * Turns stored VPN records and VPN user records into the config messages sent to a gateway.
 * buildConfig picks one builder from the record's purpose, site VPN type and the two client VPN
 * type fields. Each builder returns a list holding a single entry that carries the record's entry
 * id and the requested operation; a DELETE entry carries nothing else. buildConfigs runs
 * buildConfig once per record and mergeConfigs joins the per-category lists into one config. For
 * server L2TP and PPTP updates, the stored record is read back so its user list can be compared
 * with the incoming one, and VPN users can also be encoded on their own, resolving their server
 * VPNs through the repository.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgGetBody;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.AutoIPSecEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.ClientL2TPEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.ClientOpenVPNEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.ClientPPTPEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.ManualIPSecEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.OsgVpnConfig;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.ServerIPSecEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.ServerL2TPEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.ServerOpenVPNEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.ServerPPTPEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.VpnUserConfig;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.VpnUserEntry;
import com.jaltatia.omada.device.message.manage.get.osg.VpnReq;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.manage.message.encoder.IpSubnetFormatter;
import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VPNUserDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnCertificateRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OsgVpnEncoder {

    /**
     * Used only by the auto IPSec builder, to find the gateway of the remote site.
     */
    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    /**
     * Read in two places: by buildConfig, for the stored record of a server L2TP or PPTP update,
     * and by buildVpnUserEntry, to resolve a user's server VPN ids within its site.
     */
    @Autowired
    private VpnRepository vpnRepository;
    /**
     * Together with the certificate repository below, used only by the client OpenVPN builder to
     * load certificate file content.
     */
    @Autowired
    private FileRepository fileRepository;
    @Autowired
    private VpnCertificateRepository vpnCertificateRepository;

    /**
     * Sets exactly one entry list on a fresh config, chosen from the record's fields. SITE_TO_SITE
     * leads to auto or manual IPSec, and any site VPN type other than AUTO_IPSEC counts as manual.
     * Any other purpose is a client VPN: if type1 is CLIENT_VPN_SERVER, type2 selects L2TP, PPTP
     * or IPSec, and any other type2 falls through to OpenVPN; otherwise type2 selects client L2TP
     * or PPTP, with OpenVPN as the fallback. All other lists on the config stay unset.
     */
    public OsgVpnConfig buildConfig(VpnDO vpnDO, OperationType operationType) {
        OsgVpnConfig osgVpnConfig = new OsgVpnConfig();
        if (Objects.equals(vpnDO.getPurpose(), CommonConstants.SITE_TO_SITE)) {
            if (Objects.equals(vpnDO.getSiteVpnType(), CommonConstants.AUTO_IPSEC)) {
                osgVpnConfig.setAutoIPSecs(buildAutoIPSecEntries(vpnDO, operationType));
            } else {
                osgVpnConfig.setManualIPSecs(buildManualIPSecEntries(vpnDO, operationType));
            }
        } else {
            if (Objects.equals(vpnDO.getClientVpnType1(), CommonConstants.CLIENT_VPN_SERVER)) {
                if (Objects.equals(vpnDO.getClientVpnType2(), CommonConstants.L2TP)) {
                    List<ServerL2TPEntry> serverL2TPEntries;
                    if (Objects.equals(operationType, OperationType.UPDATE)) {
                        // On UPDATE the stored record with the same id must exist, because
                        // Optional.get throws NoSuchElementException when it is absent. The
                        // builder compares this old user list with the new one.
                        VpnDO oldVpnDO = vpnRepository.findById(vpnDO.getId()).get();
                        serverL2TPEntries = buildServerL2TPEntries(vpnDO, oldVpnDO, operationType);
                    } else {
                        // For any operation other than UPDATE, no old record is passed, and the
                        // builder reads old only inside its UPDATE branch.
                        serverL2TPEntries = buildServerL2TPEntries(vpnDO, null, operationType);
                    }
                    osgVpnConfig.setServerL2TPs(serverL2TPEntries);
                } else if (Objects.equals(vpnDO.getClientVpnType2(), CommonConstants.PPTP)) {
                    List<ServerPPTPEntry> serverPPTPEntries;
                    if (Objects.equals(operationType, OperationType.UPDATE)) {
                        // The same stored-record lookup as the L2TP branch, needed so the PPTP
                        // builder can compare user lists.
                        VpnDO oldVpnDO = vpnRepository.findById(vpnDO.getId()).get();
                        serverPPTPEntries = buildServerPPTPEntries(vpnDO, oldVpnDO, operationType);
                    } else {
                        serverPPTPEntries = buildServerPPTPEntries(vpnDO, null, operationType);
                    }
                    osgVpnConfig.setServerPPTPs(serverPPTPEntries);
                } else if ((Objects.equals(vpnDO.getClientVpnType2(), CommonConstants.IPSEC))) {
                    osgVpnConfig.setServerIPSecs(buildServerIPSecEntries(vpnDO, operationType));
                } else {
                    osgVpnConfig.setServerOpenVPNs(buildServerOpenVPNEntries(vpnDO, operationType));
                }
            } else {
                if (Objects.equals(vpnDO.getClientVpnType2(), CommonConstants.L2TP)) {
                    osgVpnConfig.setClientL2TPs(buildClientL2TPEntries(vpnDO, operationType));
                } else if (Objects.equals(vpnDO.getClientVpnType2(), CommonConstants.PPTP)) {
                    osgVpnConfig.setClientPPTPs(buildClientPPTPEntries(vpnDO, operationType));
                } else {
                    osgVpnConfig.setClientOpenVPNs(buildClientOpenVPNEntries(vpnDO, operationType));
                }
            }
        }
        return osgVpnConfig;
    }

    /**
     * vpnDOS must be non-null, because size() is called on it. Records are encoded in list order,
     * so the order of entries within each merged category follows the input order.
     */
    public OsgVpnConfig buildConfigs(List<VpnDO> vpnDOS, OperationType operationType) {
        List<OsgVpnConfig> osgVpnConfigList = new ArrayList<>(vpnDOS.size());
        for (VpnDO vpnDO : vpnDOS) {
            OsgVpnConfig osgVpnConfig = buildConfig(vpnDO, operationType);
            osgVpnConfigList.add(osgVpnConfig);
        }
        // The built list is empty only when vpnDOS was empty, so an empty input gives null rather
        // than an empty config.
        if (CollectionUtils.isEmpty(osgVpnConfigList)) {
            return null;
        }
        return mergeConfigs(osgVpnConfigList);
    }

    /**
     * Every category goes through the same null-or-append step. The first config with a non-empty
     * list creates a new ArrayList and fills it, and later configs append to that list, so entries
     * keep input order. Example: configs A with one auto IPSec entry, B with two manual entries,
     * and C with one auto entry produce an auto list [A's, C's] and a manual list [B's, B's]. A
     * category left empty in every input stays null in the result.
     */
    public OsgVpnConfig mergeConfigs(List<OsgVpnConfig> configs) {
        OsgVpnConfig osgVpnConfig = new OsgVpnConfig();
        for (OsgVpnConfig config : configs) {
            if (!CollectionUtils.isEmpty(config.getAutoIPSecs())) {
                List<AutoIPSecEntry> autoIPSecEntries = osgVpnConfig.getAutoIPSecs() == null ? new ArrayList<>() : osgVpnConfig.getAutoIPSecs();
                autoIPSecEntries.addAll(config.getAutoIPSecs());
                osgVpnConfig.setAutoIPSecs(autoIPSecEntries);
            }
            if (!CollectionUtils.isEmpty(config.getManualIPSecs())) {
                List<ManualIPSecEntry> manualIPSecEntries = osgVpnConfig.getManualIPSecs() == null ? new ArrayList<>() : osgVpnConfig.getManualIPSecs();
                manualIPSecEntries.addAll(config.getManualIPSecs());
                osgVpnConfig.setManualIPSecs(manualIPSecEntries);
            }

            if (!CollectionUtils.isEmpty(config.getServerL2TPs())) {
                List<ServerL2TPEntry> serverL2TPEntries = osgVpnConfig.getServerL2TPs() == null ? new ArrayList<>() : osgVpnConfig.getServerL2TPs();
                serverL2TPEntries.addAll(config.getServerL2TPs());
                osgVpnConfig.setServerL2TPs(serverL2TPEntries);
            }
            if (!CollectionUtils.isEmpty(config.getServerPPTPs())) {
                List<ServerPPTPEntry> serverPPTPEntries = osgVpnConfig.getServerPPTPs() == null ? new ArrayList<>() : osgVpnConfig.getServerPPTPs();
                serverPPTPEntries.addAll(config.getServerPPTPs());
                osgVpnConfig.setServerPPTPs(serverPPTPEntries);
            }
            if (!CollectionUtils.isEmpty(config.getServerIPSecs())) {
                List<ServerIPSecEntry> serverIPSecEntries = osgVpnConfig.getServerIPSecs() == null ? new ArrayList<>() : osgVpnConfig.getServerIPSecs();
                serverIPSecEntries.addAll(config.getServerIPSecs());
                osgVpnConfig.setServerIPSecs(serverIPSecEntries);
            }
            if (!CollectionUtils.isEmpty(config.getServerOpenVPNs())) {
                List<ServerOpenVPNEntry> serverOpenVPNEntries = osgVpnConfig.getServerOpenVPNs() == null ? new ArrayList<>() : osgVpnConfig.getServerOpenVPNs();
                serverOpenVPNEntries.addAll(config.getServerOpenVPNs());
                osgVpnConfig.setServerOpenVPNs(serverOpenVPNEntries);
            }

            if (!CollectionUtils.isEmpty(config.getClientL2TPs())) {
                List<ClientL2TPEntry> clientL2TPEntries = osgVpnConfig.getClientL2TPs() == null ? new ArrayList<>() : osgVpnConfig.getClientL2TPs();
                clientL2TPEntries.addAll(config.getClientL2TPs());
                osgVpnConfig.setClientL2TPs(clientL2TPEntries);
            }
            if (!CollectionUtils.isEmpty(config.getClientPPTPs())) {
                List<ClientPPTPEntry> clientPPTPEntries = osgVpnConfig.getClientPPTPs() == null ? new ArrayList<>() : osgVpnConfig.getClientPPTPs();
                clientPPTPEntries.addAll(config.getClientPPTPs());
                osgVpnConfig.setClientPPTPs(clientPPTPEntries);
            }
            if (!CollectionUtils.isEmpty(config.getClientOpenVPNs())) {
                List<ClientOpenVPNEntry> clientOpenVPNEntries = osgVpnConfig.getClientOpenVPNs() == null ? new ArrayList<>() : osgVpnConfig.getClientOpenVPNs();
                clientOpenVPNEntries.addAll(config.getClientOpenVPNs());
                osgVpnConfig.setClientOpenVPNs(clientOpenVPNEntries);
            }
        }
        return osgVpnConfig;
    }

    /**
     * The remote site's gateway addresses come from the live device cache, not from the database.
     * If there is no gateway for the remote site, no cached device, or no port stats, ips stays
     * unset and only enable and name are filled.
     */
    public List<AutoIPSecEntry> buildAutoIPSecEntries(VpnDO vpnDO, OperationType operationType) {
        List<AutoIPSecEntry> autoIPSecEntries = new ArrayList<>(7);
        AutoIPSecEntry autoIPSecEntry = new AutoIPSecEntry();
        autoIPSecEntry.setId(vpnDO.getEntryId());
        autoIPSecEntry.setOperation(operationType.getValue());
        // A delete needs only the entry id and operation to identify the tunnel on the device, so
        // nothing else is read or set.
        if (Objects.equals(operationType, OperationType.DELETE)) {
            autoIPSecEntries.add(autoIPSecEntry);
            return autoIPSecEntries;
        }

        autoIPSecEntry.setEnable(vpnDO.getStatus());
        autoIPSecEntry.setName(vpnDO.getName());
        // Looks up the gateway-type device of the remote site. The result is not checked against
        // the local site.
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getValue(), vpnDO.getRemoteSite());
        if (gatewayDO != null) {
            // The cached device is keyed by MAC and cast to RealTimeGateway, so the cache must
            // hold a gateway object for that MAC.
            RealTimeGateway realTimeGateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayDO.getMac());
            if (realTimeGateway != null && !CollectionUtils.isEmpty(realTimeGateway.getPortStatList())) {
                // Keeps only ports whose mode equals 0 and takes their IPs. Duplicates are removed
                // afterwards, so ports in mode 0, mode 1 and mode 0 with IPs X, Y and X give [X].
                List<String> ips = realTimeGateway.getPortStatList().stream().filter(p -> Objects.equals(p.getMode(), 0)).map(OsgPortStatDTO::getIp).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(ips)) {
                    autoIPSecEntry.setIps(ips.stream().distinct().collect(Collectors.toList()));
                }
            }
        }
        autoIPSecEntries.add(autoIPSecEntry);
        return autoIPSecEntries;
    }

    /**
     * Copies the site-to-site fields and the full IKE phase 1 and phase 2 settings from the
     * record's advanced settings, which must be non-null on every non-delete path.
     */
    public List<ManualIPSecEntry> buildManualIPSecEntries(VpnDO vpnDO, OperationType operationType) {
        List<ManualIPSecEntry> manualIPSecEntries = new ArrayList<>(7);
        ManualIPSecEntry manualIPSecEntry = new ManualIPSecEntry();
        manualIPSecEntry.setId(vpnDO.getEntryId());
        manualIPSecEntry.setOperation(operationType.getValue());
        if (Objects.equals(operationType, OperationType.DELETE)) {
            manualIPSecEntries.add(manualIPSecEntry);
            return manualIPSecEntries;
        }

        manualIPSecEntry.setEnable(vpnDO.getStatus());
        manualIPSecEntry.setName(vpnDO.getName());
        manualIPSecEntry.setRemotePeer(vpnDO.getRemoteIp());
        // Each remote subnet becomes an "ip/mask" string. For example, ip X with mask 24 becomes
        // "X/24". When the list is empty or null, remoteNetwork is left unset rather than set to
        // an empty list.
        if (!CollectionUtils.isEmpty(vpnDO.getRemoteSubnet())) {
            List<String> remoteNetWorkEntryList = new ArrayList<>(vpnDO.getRemoteSubnet().size());
            for (IPSubnetsDO subNetEntry : vpnDO.getRemoteSubnet()) {
                remoteNetWorkEntryList.add(subNetEntry.getIp() + "/" + subNetEntry.getMask());
            }
            manualIPSecEntry.setRemoteNetwork(remoteNetWorkEntryList);
        }
        manualIPSecEntry.setLocalBinding(vpnDO.getWans());
        // Local networks are sent as VLANs. The record's network ids are resolved within its own
        // site, and each matching LAN network contributes its VLAN.
        manualIPSecEntry.setLocalNetwork(lanNetworkRepository.findNetworksById(vpnDO.getSite(), vpnDO.getNetworkList()).stream().map(LanNetworkDO::getVlan).collect(Collectors.toList()));
        manualIPSecEntry.setPsk(vpnDO.getPreSharedKey());
        manualIPSecEntry.setIkeVersion(vpnDO.getVpnAdvancedSetting().getKeyExchangeVersion());
        manualIPSecEntry.setIkeProposal1(vpnDO.getVpnAdvancedSetting().getPhase1Proposal1());
        manualIPSecEntry.setIkeProposal2(vpnDO.getVpnAdvancedSetting().getPhase1Proposal2());
        manualIPSecEntry.setIkeProposal3(vpnDO.getVpnAdvancedSetting().getPhase1Proposal3());
        manualIPSecEntry.setExchangeMode(vpnDO.getVpnAdvancedSetting().getExchangeMode());
        manualIPSecEntry.setConnectionType(vpnDO.getVpnAdvancedSetting().getNegotiationMode());
        manualIPSecEntry.setLocalIdType(vpnDO.getVpnAdvancedSetting().getLocalIdType());
        manualIPSecEntry.setLocalIdValue(vpnDO.getVpnAdvancedSetting().getLocalName());
        manualIPSecEntry.setRemoteIdType(vpnDO.getVpnAdvancedSetting().getRemoteIdType());
        manualIPSecEntry.setRemoteIdValue(vpnDO.getVpnAdvancedSetting().getRemoteName());
        // Phase 1 lifetime comes from saLifetime, and the phase 2 lifetime set further down comes
        // from saLifetime2.
        manualIPSecEntry.setIkelifetime(vpnDO.getVpnAdvancedSetting().getSaLifetime());
        manualIPSecEntry.setDpdEnable(vpnDO.getVpnAdvancedSetting().getDpd());
        manualIPSecEntry.setDpdInterval(vpnDO.getVpnAdvancedSetting().getDpdInterval());
        manualIPSecEntry.setEncapsulationMode(vpnDO.getVpnAdvancedSetting().getEncapsulationMode());
        manualIPSecEntry.setPh2Proposal1(vpnDO.getVpnAdvancedSetting().getPhase2Proposal1());
        manualIPSecEntry.setPh2Proposal2(vpnDO.getVpnAdvancedSetting().getPhase2Proposal2());
        manualIPSecEntry.setPh2Proposal3(vpnDO.getVpnAdvancedSetting().getPhase2Proposal3());
        manualIPSecEntry.setPfs(vpnDO.getVpnAdvancedSetting().getPfs());
        manualIPSecEntry.setLifetime(vpnDO.getVpnAdvancedSetting().getSaLifetime2());
        manualIPSecEntries.add(manualIPSecEntry);
        return manualIPSecEntries;
    }

    /**
     * oldVpnDO is dereferenced only when the operation is UPDATE, so callers may pass null for
     * ADD. The IP pool must be non-null, since its ip and mask are joined as "ip/mask".
     */
    public List<ServerL2TPEntry> buildServerL2TPEntries(VpnDO newVpnDO, VpnDO oldVpnDO, OperationType operationType) {
        List<ServerL2TPEntry> serverL2TPEntries = new ArrayList<>(7);
        ServerL2TPEntry serverL2TPEntry = new ServerL2TPEntry();
        serverL2TPEntry.setId(newVpnDO.getEntryId());
        serverL2TPEntry.setOperation(operationType.getValue());
        if (Objects.equals(operationType, OperationType.DELETE)) {
            serverL2TPEntries.add(serverL2TPEntry);
            return serverL2TPEntries;
        }

        serverL2TPEntry.setEnable(newVpnDO.getStatus());
        serverL2TPEntry.setName(newVpnDO.getName());
        serverL2TPEntry.setIpsecenc(newVpnDO.getEncryption());
        serverL2TPEntry.setPresharekey(newVpnDO.getPreSharedKey());
        serverL2TPEntry.setLocalBinding(newVpnDO.getWans());
        serverL2TPEntry.setLocalNetwork(lanNetworkRepository.findNetworksById(newVpnDO.getSite(), newVpnDO.getNetworkList()).stream().map(LanNetworkDO::getVlan).collect(Collectors.toList()));
        serverL2TPEntry.setIppool(newVpnDO.getIpPool().getIp() + "/" + newVpnDO.getIpPool().getMask());
        // 用户
        if (Objects.equals(operationType, OperationType.UPDATE)) {
            if (Objects.equals(newVpnDO.getClientVpnType2(), oldVpnDO.getClientVpnType2())) {
                if (CollectionUtils.isEmpty(oldVpnDO.getVpnUsers()) && !CollectionUtils.isEmpty(newVpnDO.getVpnUsers())) {
                    serverL2TPEntry.setUsers(buildVpnUserEntries(newVpnDO, OperationType.ADD));
                } else if (!CollectionUtils.isEmpty(oldVpnDO.getVpnUsers()) && CollectionUtils.isEmpty(newVpnDO.getVpnUsers())) {
                    serverL2TPEntry.setUsers(buildVpnUserEntries(oldVpnDO, OperationType.DELETE));
                } else if (!CollectionUtils.isEmpty(oldVpnDO.getVpnUsers()) && !CollectionUtils.isEmpty(newVpnDO.getVpnUsers())){
                    serverL2TPEntry.setUsers(mergeVpnUserEntries(newVpnDO, oldVpnDO));
                }
            } else {
                serverL2TPEntry.setUsers(buildVpnUserEntries(newVpnDO, OperationType.ADD));
            }
        } else {
            // Non-update operations send every current user as ADD. An empty or null user list
            // yields an empty list, not null.
            serverL2TPEntry.setUsers(buildVpnUserEntries(newVpnDO, OperationType.ADD));
        }

        serverL2TPEntries.add(serverL2TPEntry);
        return serverL2TPEntries;
    }

    /**
     * Mirrors the server L2TP builder, including the user diff. The only field difference is that
     * encryption goes to the MPPE setting and no pre-shared key is sent.
     */
    public List<ServerPPTPEntry> buildServerPPTPEntries(VpnDO newVpnDO, VpnDO oldVpnDO, OperationType operationType) {
        List<ServerPPTPEntry> serverPPTPEntries = new ArrayList<>(7);
        ServerPPTPEntry serverPPTPEntry = new ServerPPTPEntry();
        serverPPTPEntry.setId(newVpnDO.getEntryId());
        serverPPTPEntry.setOperation(operationType.getValue());
        if (Objects.equals(operationType, OperationType.DELETE)) {
            serverPPTPEntries.add(serverPPTPEntry);
            return serverPPTPEntries;
        }

        serverPPTPEntry.setEnable(newVpnDO.getStatus());
        serverPPTPEntry.setName(newVpnDO.getName());
        serverPPTPEntry.setMppeenc(newVpnDO.getEncryption());
        serverPPTPEntry.setLocalBinding(newVpnDO.getWans());

        serverPPTPEntry.setLocalNetwork(lanNetworkRepository.findNetworksById(newVpnDO.getSite(), newVpnDO.getNetworkList()).stream().map(LanNetworkDO::getVlan).collect(Collectors.toList()));
        serverPPTPEntry.setIppool(newVpnDO.getIpPool().getIp() + "/" + newVpnDO.getIpPool().getMask());
        // 用户
        if (Objects.equals(operationType, OperationType.UPDATE)) {
            if (Objects.equals(newVpnDO.getClientVpnType2(), oldVpnDO.getClientVpnType2())) {
                if (CollectionUtils.isEmpty(oldVpnDO.getVpnUsers()) && !CollectionUtils.isEmpty(newVpnDO.getVpnUsers())) {
                    serverPPTPEntry.setUsers(buildVpnUserEntries(newVpnDO, OperationType.ADD));
                } else if (!CollectionUtils.isEmpty(oldVpnDO.getVpnUsers()) && CollectionUtils.isEmpty(newVpnDO.getVpnUsers())) {
                    serverPPTPEntry.setUsers(buildVpnUserEntries(oldVpnDO, OperationType.DELETE));
                } else if (!CollectionUtils.isEmpty(oldVpnDO.getVpnUsers()) && !CollectionUtils.isEmpty(newVpnDO.getVpnUsers())){
                    serverPPTPEntry.setUsers(mergeVpnUserEntries(newVpnDO, oldVpnDO));
                }
            } else {
                serverPPTPEntry.setUsers(buildVpnUserEntries(newVpnDO, OperationType.ADD));
            }
        } else {
            serverPPTPEntry.setUsers(buildVpnUserEntries(newVpnDO, OperationType.ADD));
        }
        serverPPTPEntries.add(serverPPTPEntry);
        return serverPPTPEntries;
    }

    /**
     * Server IPSec combines the manual IPSec field set with an IP pool. The IP pool and the
     * advanced settings must both be non-null for non-delete operations.
     */
    public List<ServerIPSecEntry> buildServerIPSecEntries(VpnDO vpnDO, OperationType operationType) {
        List<ServerIPSecEntry> serverIPSecEntries = new ArrayList<>(7);
        ServerIPSecEntry serverIPSecEntry = new ServerIPSecEntry();
        serverIPSecEntry.setId(vpnDO.getEntryId());
        serverIPSecEntry.setOperation(operationType.getValue());
        if (Objects.equals(operationType, OperationType.DELETE)) {
            serverIPSecEntries.add(serverIPSecEntry);
            return serverIPSecEntries;
        }

        serverIPSecEntry.setEnable(vpnDO.getStatus());
        serverIPSecEntry.setName(vpnDO.getName());
        serverIPSecEntry.setRemotePeer(vpnDO.getRemoteIp());
        // Remote subnets are formatted as "ip/mask" the same way as the manual IPSec builder, and
        // are left unset when there are none.
        if (!CollectionUtils.isEmpty(vpnDO.getRemoteSubnet())) {
            List<String> remoteNetWorkEntryList = new ArrayList<>(vpnDO.getRemoteSubnet().size());
            for (IPSubnetsDO subNetEntry : vpnDO.getRemoteSubnet()) {
                remoteNetWorkEntryList.add(subNetEntry.getIp() + "/" + subNetEntry.getMask());
            }
            serverIPSecEntry.setRemoteNetwork(remoteNetWorkEntryList);
        }

        serverIPSecEntry.setLocalBinding(vpnDO.getWans());
        serverIPSecEntry.setLocalNetwork(lanNetworkRepository.findNetworksById(vpnDO.getSite(), vpnDO.getNetworkList()).stream().map(LanNetworkDO::getVlan).collect(Collectors.toList()));
        serverIPSecEntry.setIppool(vpnDO.getIpPool().getIp() + "/" + vpnDO.getIpPool().getMask());
        serverIPSecEntry.setPsk(vpnDO.getPreSharedKey());
        serverIPSecEntry.setIkeVersion(vpnDO.getVpnAdvancedSetting().getKeyExchangeVersion());
        serverIPSecEntry.setIkeProposal1(vpnDO.getVpnAdvancedSetting().getPhase1Proposal1());
        serverIPSecEntry.setIkeProposal2(vpnDO.getVpnAdvancedSetting().getPhase1Proposal2());
        serverIPSecEntry.setIkeProposal3(vpnDO.getVpnAdvancedSetting().getPhase1Proposal3());
        serverIPSecEntry.setExchangeMode(vpnDO.getVpnAdvancedSetting().getExchangeMode());
        serverIPSecEntry.setConnectionType(vpnDO.getVpnAdvancedSetting().getNegotiationMode());
        serverIPSecEntry.setLocalIdType(vpnDO.getVpnAdvancedSetting().getLocalIdType());
        serverIPSecEntry.setLocalIdValue(vpnDO.getVpnAdvancedSetting().getLocalName());
        serverIPSecEntry.setRemoteIdType(vpnDO.getVpnAdvancedSetting().getRemoteIdType());
        serverIPSecEntry.setRemoteIdValue(vpnDO.getVpnAdvancedSetting().getRemoteName());
        serverIPSecEntry.setIkelifetime(vpnDO.getVpnAdvancedSetting().getSaLifetime());
        serverIPSecEntry.setDpdEnable(vpnDO.getVpnAdvancedSetting().getDpd());
        serverIPSecEntry.setDpdInterval(vpnDO.getVpnAdvancedSetting().getDpdInterval());
        serverIPSecEntry.setEncapsulationMode(vpnDO.getVpnAdvancedSetting().getEncapsulationMode());
        serverIPSecEntry.setPh2Proposal1(vpnDO.getVpnAdvancedSetting().getPhase2Proposal1());
        serverIPSecEntry.setPh2Proposal2(vpnDO.getVpnAdvancedSetting().getPhase2Proposal2());
        serverIPSecEntry.setPh2Proposal3(vpnDO.getVpnAdvancedSetting().getPhase2Proposal3());
        serverIPSecEntry.setPfs(vpnDO.getVpnAdvancedSetting().getPfs());
        serverIPSecEntry.setLifetime(vpnDO.getVpnAdvancedSetting().getSaLifetime2());
        serverIPSecEntries.add(serverIPSecEntry);
        return serverIPSecEntries;
    }

    /**
     * Server OpenVPN sends only the service type and port, WAN bindings, local VLANs and IP pool.
     * No users or certificate are included here.
     */
    public List<ServerOpenVPNEntry> buildServerOpenVPNEntries(VpnDO vpnDO, OperationType operationType) {
        List<ServerOpenVPNEntry> openVPNEntries = new ArrayList<>(7);
        ServerOpenVPNEntry serverOpenVPNEntry = new ServerOpenVPNEntry();
        serverOpenVPNEntry.setId(vpnDO.getEntryId());
        serverOpenVPNEntry.setOperation(operationType.getValue());
        if (Objects.equals(operationType, OperationType.DELETE)) {
            openVPNEntries.add(serverOpenVPNEntry);
            return openVPNEntries;
        }
        serverOpenVPNEntry.setEnable(vpnDO.getStatus());
        serverOpenVPNEntry.setName(vpnDO.getName());
        serverOpenVPNEntry.setServiceType(vpnDO.getServiceType());
        serverOpenVPNEntry.setServicePort(vpnDO.getServicePort());
        serverOpenVPNEntry.setLocalBinding(vpnDO.getWans());

        serverOpenVPNEntry.setLocalNetwork(lanNetworkRepository.findNetworksById(vpnDO.getSite(), vpnDO.getNetworkList()).stream().map(LanNetworkDO::getVlan).collect(Collectors.toList()));
        serverOpenVPNEntry.setIppool(vpnDO.getIpPool().getIp() + "/" + vpnDO.getIpPool().getMask());
        openVPNEntries.add(serverOpenVPNEntry);
        return openVPNEntries;
    }

    /**
     * Client-side entries bind to a single WAN rather than a list.
     */
    public List<ClientL2TPEntry> buildClientL2TPEntries(VpnDO vpnDO, OperationType operationType) {
        List<ClientL2TPEntry> clientL2TPEntries = new ArrayList<>(7);
        ClientL2TPEntry clientL2TPEntry = new ClientL2TPEntry();
        clientL2TPEntry.setId(vpnDO.getEntryId());
        clientL2TPEntry.setOperation(operationType.getValue());
        if (Objects.equals(operationType, OperationType.DELETE)) {
            clientL2TPEntries.add(clientL2TPEntry);
            return clientL2TPEntries;
        }
        clientL2TPEntry.setEnable(vpnDO.getStatus());
        clientL2TPEntry.setName(vpnDO.getName());
        clientL2TPEntry.setWorkmode(vpnDO.getWorkingMode());
        clientL2TPEntry.setUsername(vpnDO.getClientUserName());
        clientL2TPEntry.setPassword(vpnDO.getClientPassword());
        clientL2TPEntry.setIpsecenc(vpnDO.getEncryption());
        clientL2TPEntry.setRemoteServer(vpnDO.getRemoteIp());
        if (!CollectionUtils.isEmpty(vpnDO.getRemoteSubnet())) {
            List<String> remoteNetWorkEntryList = new ArrayList<>(vpnDO.getRemoteSubnet().size());
            for (IPSubnetsDO subNetEntry : vpnDO.getRemoteSubnet()) {
                remoteNetWorkEntryList.add(subNetEntry.getIp() + "/" + subNetEntry.getMask());
            }
            clientL2TPEntry.setRemoteNetwork(remoteNetWorkEntryList);
        }
        // Only the first WAN is used, so the WAN list must have at least one element, otherwise
        // get(0) throws IndexOutOfBoundsException.
        clientL2TPEntry.setLocalBinding(vpnDO.getWans().get(0));
        clientL2TPEntry.setLocalNetwork(lanNetworkRepository.findNetworksById(vpnDO.getSite(), vpnDO.getNetworkList()).stream().map(LanNetworkDO::getVlan).collect(Collectors.toList()));
        // Unlike the client PPTP entry, the client L2TP entry also carries the pre-shared key.
        clientL2TPEntry.setPsk(vpnDO.getPreSharedKey());
        clientL2TPEntries.add(clientL2TPEntry);
        return clientL2TPEntries;
    }

    public List<ClientPPTPEntry> buildClientPPTPEntries(VpnDO vpnDO, OperationType operationType) {
        List<ClientPPTPEntry> clientPPTPEntries = new ArrayList<>(7);
        ClientPPTPEntry clientPPTPEntry = new ClientPPTPEntry();
        clientPPTPEntry.setId(vpnDO.getEntryId());
        clientPPTPEntry.setOperation(operationType.getValue());
        if (Objects.equals(operationType, OperationType.DELETE)) {
            clientPPTPEntries.add(clientPPTPEntry);
            return clientPPTPEntries;
        }
        clientPPTPEntry.setEnable(vpnDO.getStatus());
        clientPPTPEntry.setName(vpnDO.getName());
        clientPPTPEntry.setWorkmode(vpnDO.getWorkingMode());
        clientPPTPEntry.setUsername(vpnDO.getClientUserName());
        clientPPTPEntry.setPassword(vpnDO.getClientPassword());
        clientPPTPEntry.setMppeenc(vpnDO.getEncryption());
        clientPPTPEntry.setRemoteServer(vpnDO.getRemoteIp());
        if (!CollectionUtils.isEmpty(vpnDO.getRemoteSubnet())) {
            List<String> remoteNetWorkEntryList = new ArrayList<>(vpnDO.getRemoteSubnet().size());
            for (IPSubnetsDO subNetEntry : vpnDO.getRemoteSubnet()) {
                remoteNetWorkEntryList.add(subNetEntry.getIp() + "/" + subNetEntry.getMask());
            }
            clientPPTPEntry.setRemoteNetwork(remoteNetWorkEntryList);
        }
        // As with client L2TP, only the first WAN is bound, and the list must be non-empty.
        clientPPTPEntry.setLocalBinding(vpnDO.getWans().get(0));
        clientPPTPEntry.setLocalNetwork(lanNetworkRepository.findNetworksById(vpnDO.getSite(), vpnDO.getNetworkList()).stream().map(LanNetworkDO::getVlan).collect(Collectors.toList()));
        clientPPTPEntries.add(clientPPTPEntry);
        return clientPPTPEntries;
    }

    /**
     * The remote IP is sent as the service IP, and the certificate, when found, is sent as the
     * file's content read into a string.
     */
    public List<ClientOpenVPNEntry> buildClientOpenVPNEntries(VpnDO vpnDO, OperationType operationType) {
        List<ClientOpenVPNEntry> openVPNEntries = new ArrayList<>(7);
        ClientOpenVPNEntry entry = new ClientOpenVPNEntry();
        entry.setId(vpnDO.getEntryId());
        entry.setOperation(operationType.getValue());
        if (Objects.equals(operationType, OperationType.DELETE)) {
            openVPNEntries.add(entry);
            return openVPNEntries;
        }
        entry.setEnable(vpnDO.getStatus());
        entry.setName(vpnDO.getName());
        entry.setServiceIp(vpnDO.getRemoteIp());
        entry.setServicePort(vpnDO.getServicePort());
        // The first WAN only, so the record needs at least one WAN.
        entry.setLocalBinding(vpnDO.getWans().get(0));
        entry.setLocalNetwork(lanNetworkRepository.findNetworksById(vpnDO.getSite(), vpnDO.getNetworkList()).stream().map(LanNetworkDO::getVlan).collect(Collectors.toList()));
        // If no certificate matches the id, cert stays unset and the entry is still sent. The
        // lookup runs a second time to fetch the record.
        if (vpnCertificateRepository.findById(vpnDO.getVpnCertificateId()).isPresent()) {
            VpnCertificateDO vpnCertificateDO = vpnCertificateRepository.findById(vpnDO.getVpnCertificateId()).get();
            entry.setCert(fileRepository.readFileToString(vpnCertificateDO.getFileId()));
        }
        openVPNEntries.add(entry);
        return openVPNEntries;
    }

    // 1.合并新旧实体中用户信息 2.重新构造用户信息序列
    private List<VpnUserEntry> mergeVpnUserEntries(VpnDO newVpnDO, VpnDO oldVpnDO) {
        // New users come first, followed by old users whose entry id no longer appears among the
        // new ones, so a user in both lists is encoded from the new data.
        List<VpnUserEntry> vpnUserEntries = new ArrayList<>(7);
        List<VPNUserDO> mergedVpnUsers = new ArrayList<>(newVpnDO.getVpnUsers().size() + oldVpnDO.getVpnUsers().size());
        mergedVpnUsers.addAll(newVpnDO.getVpnUsers());
        List<Integer> currentKeys = newVpnDO.getVpnUsers().stream().map(VPNUserDO::getEntryId).collect(Collectors.toList());
        List<Integer> dbKeys = oldVpnDO.getVpnUsers().stream().map(VPNUserDO::getEntryId).collect(Collectors.toList());
        for (VPNUserDO vpnUserDO : oldVpnDO.getVpnUsers()) {
            if (!currentKeys.contains(vpnUserDO.getEntryId())) {
                mergedVpnUsers.add(vpnUserDO);
            }
        }
        for (VPNUserDO vpnUserDO : mergedVpnUsers) {
            VpnUserEntry vpnUserEntry = new VpnUserEntry();
            vpnUserEntry.setId(vpnUserDO.getEntryId());
            Integer entryId = vpnUserDO.getEntryId();
            // Each merged id comes from one of the two lists, so exactly one branch applies and
            // every entry gets an operation. Example: new ids {1,2} and old ids {2,3} give entries
            // 1 ADD, 2 UPDATE, 3 DELETE.
            if (currentKeys.contains(entryId) && !dbKeys.contains(entryId)) {
                vpnUserEntry.setOperation(OperationType.ADD.getValue());
            } else if (currentKeys.contains(entryId) && dbKeys.contains(entryId)) {
                vpnUserEntry.setOperation(OperationType.UPDATE.getValue());
            } else if (!currentKeys.contains(entryId) && dbKeys.contains(entryId)) {
                vpnUserEntry.setOperation(OperationType.DELETE.getValue());
            }
            // DELETE entries still carry name, password, subnets, mode and session limit taken
            // from the stored user.
            vpnUserEntry.setName(vpnUserDO.getUsername());
            vpnUserEntry.setPassword(vpnUserDO.getPassword());
            if (!CollectionUtils.isEmpty(vpnUserDO.getUserRemoteSubnets())) {
                List<String> remoteNetWorkEntryList = new ArrayList<>(vpnUserDO.getUserRemoteSubnets().size());
                for (IPSubnetsDO subNetEntry : vpnUserDO.getUserRemoteSubnets()) {
                    remoteNetWorkEntryList.add(subNetEntry.getIp() + "/" + subNetEntry.getMask());
                }
                vpnUserEntry.setRemotesubnet(remoteNetWorkEntryList);
            }
            vpnUserEntry.setMode(vpnUserDO.getClientMode());
            vpnUserEntry.setMaxsessions(vpnUserDO.getMaxConnections());
            vpnUserEntries.add(vpnUserEntry);
        }
        return vpnUserEntries;
    }

    /**
     * Applies one operation to every user of the given record. A null or empty user list returns
     * an empty list, so the caller always sets a non-null users field.
     */
    private List<VpnUserEntry> buildVpnUserEntries(VpnDO vpnDO, OperationType operationType) {
        List<VpnUserEntry> vpnUserEntries = new ArrayList<>(7);
        List<VPNUserDO> vpnUsers = vpnDO.getVpnUsers();
        if (!CollectionUtils.isEmpty(vpnUsers)) {
            for (VPNUserDO vpnUserDO : vpnUsers) {
                VpnUserEntry vpnUserEntry = new VpnUserEntry();
                vpnUserEntry.setId(vpnUserDO.getEntryId());
                vpnUserEntry.setOperation(operationType.getValue());
                vpnUserEntry.setName(vpnUserDO.getUsername());
                vpnUserEntry.setPassword(vpnUserDO.getPassword());
                if (!CollectionUtils.isEmpty(vpnUserDO.getUserRemoteSubnets())) {
                    List<String> remoteNetWorkEntryList = new ArrayList<>(vpnUserDO.getUserRemoteSubnets().size());
                    for (IPSubnetsDO subNetEntry : vpnUserDO.getUserRemoteSubnets()) {
                        remoteNetWorkEntryList.add(subNetEntry.getIp() + "/" + subNetEntry.getMask());
                    }
                    vpnUserEntry.setRemotesubnet(remoteNetWorkEntryList);
                }
                vpnUserEntry.setMode(vpnUserDO.getClientMode());
                vpnUserEntry.setMaxsessions(vpnUserDO.getMaxConnections());
                vpnUserEntries.add(vpnUserEntry);
            }
        }
        return vpnUserEntries;
    }

    /**
     * Builds the body of a get request that names a single VPN by id. It uses no injected state,
     * so it is static.
     */
    public static OsgGetBody buildVpnGetBody(Integer vpnId) {
        OsgGetBody getBody = new OsgGetBody();
        VpnReq vpnReq = new VpnReq();
        vpnReq.setVpnId(vpnId);
        getBody.setVpnReq(vpnReq);
        return getBody;
    }

    /**
     * A null user yields null instead of an empty config. The single entry is wrapped in
     * Collections.singletonList, so the resulting users list cannot be modified.
     */
    public VpnUserConfig buildVpnUserConfig(VpnUserPO vpnUserPO, OperationType operationType) {
        if (vpnUserPO == null) {
            return null;
        }
        VpnUserConfig vpnUserConfig = new VpnUserConfig();
        vpnUserConfig.setUsers(Collections.singletonList(buildVpnUserEntry(vpnUserPO, operationType)));
        return vpnUserConfig;
    }

    /**
     * A null or empty input list returns null. Otherwise the entries follow input order, one per
     * user.
     */
    public VpnUserConfig buildVpnUserConfigs(List<VpnUserPO> vpnUserPOList, OperationType operationType) {
        if (CollectionUtils.isEmpty(vpnUserPOList)) {
            return null;
        }
        VpnUserConfig vpnUserConfig = new VpnUserConfig();
        List<VpnUserEntry> vpnUserEntries = new ArrayList<>(vpnUserPOList.size());
        for (VpnUserPO vpnUserPO : vpnUserPOList) {
            vpnUserEntries.add(buildVpnUserEntry(vpnUserPO, operationType));
        }
        vpnUserConfig.setUsers(vpnUserEntries);
        return vpnUserConfig;
    }

    private VpnUserEntry buildVpnUserEntry(VpnUserPO vpnUserPO, OperationType operationType) {
        VpnUserEntry vpnUserEntry = new VpnUserEntry();
        vpnUserEntry.setOperation(operationType.getValue());
        // A delete carries only the operation and the user's entry id.
        if (OperationType.DELETE.equals(operationType)) {
            vpnUserEntry.setId(vpnUserPO.getEntryId());
            return vpnUserEntry;
        }
        vpnUserEntry.setId(vpnUserPO.getEntryId());
        vpnUserEntry.setName(vpnUserPO.getUsername());
        vpnUserEntry.setPassword(vpnUserPO.getPassword());
        vpnUserEntry.setMode(vpnUserPO.getClientMode());
        vpnUserEntry.setMaxsessions(vpnUserPO.getMaxConnections());
        // 服务器端，用户生效Vpn处理
        List<String> servers = vpnUserPO.getServers();
        if (!CollectionUtils.isEmpty(servers)) {
            List<VpnDO> vpnDOList = vpnRepository.findBySiteAndIdIn(vpnUserPO.getSite(), servers);
            if (!CollectionUtils.isEmpty(vpnDOList)) {
                vpnUserEntry.setServers(vpnDOList.stream().map(BaseEntryDO::getEntryId).collect(Collectors.toList()));
            }
        }
        // Unlike the builders above, this path formats the remote subnets with the shared
        // IpSubnetFormatter instead of joining ip and mask inline.
        vpnUserEntry.setRemotesubnet(IpSubnetFormatter.toSubnetStrings(vpnUserPO.getUserRemoteSubnets()));
        return vpnUserEntry;
    }

}
