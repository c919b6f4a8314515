/*
 * Builds the full configuration body for one gateway site by reading each stored setting of that
 * site and passing it to a specialised encoder. The list sections are encoded with
 * OperationType.ADD. buildConfigBody drives the whole path and fills a single OsgConfigBody in
 * turn with LED, networks, IP groups, security, transmission, services, VPN, portal free policy,
 * blocked clients and fixed IP bindings. The encoder collaborators are assigned only through
 * setters, while the repositories are field-injected. All the setters must therefore run before
 * buildConfigBody, or the encoder calls fail with NullPointerException. Optional sections are left
 * unset when their source data is missing.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthCtrlConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLedConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSshConfig;
import com.jaltatia.omada.device.message.manage.config.osg.SessionLimitConfig;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientIpBinding;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientIpBindingEntry;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientOperation;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientOperationEntry;
import com.jaltatia.omada.device.monitor.manage.message.encoder.OsgNetworkEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.OsgUrlFilteringEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.AttackDefenseRepository;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Keeps no per-call state: each build method reads fresh data from the repositories for the site
 * id it is given.
 */
@KeepClassNameAndSetter
public class OsgSiteSettingEncoder {

    private static final Logger logger = LoggerFactory.getLogger(OsgSiteSettingEncoder.class);

    private SiteSettingRepoService siteSettingRepoService;

    private LanNetworkRepoService lanNetworkRepoService;

    private OsgNetworkEncoder osgNetworkEncoder;

    private OsgAclEncoder osgAclEncoder;

    private SiteSettingEncoder siteSettingEncoder;

    private OsgServiceSettingEncoder osgServiceSettingEncoder;

    private OsgVpnEncoder osgVpnEncoder;

    private OsgUrlFilteringEncoder osgUrlFilteringEncoder;

    private TransmissionEncoder transmissionEncoder;

    /**
     * The repositories from here on are filled by Spring field injection, not by the setters. They
     * are populated only when a Spring container creates the instance.
     */
    @Autowired private AttackDefenseRepository attackDefenseRepository;

    @Autowired private AclRepository aclRepository;

    @Autowired private UrlFilteringRepository urlFilteringRepository;

    @Autowired private OsgStaticRoutingRepository osgStaticRoutingRepository;

    @Autowired private PolicyRoutingRepository policyRoutingRepository;

    @Autowired private PortForwardingRepository portForwardingRepository;

    @Autowired private TransmissionSettingRepository transmissionSettingRepository;

    @Autowired private SessionLimitRuleRepository sessionLimitRuleRepository;

    @Autowired private BandwidthCtrlRuleRepository bandwidthCtrlRuleRepository;

    @Autowired private DdnsRepository ddnsRepository;

    @Autowired private IPGroupRepository ipGroupRepository;

    @Autowired private IPPortGroupRepository ipPortGroupRepository;

    @Autowired private VpnRepository vpnRepository;

    @Autowired private ClientRepository clientRepository;

    @Autowired private VpnUserRepository vpnUserRepository;


    /**
     * Only Boolean.TRUE maps to 1. Both false and null map to 0, so a missing flag is encoded the
     * same way as a disabled one.
     */
    public static OsgLedConfig buildLedConfig(Boolean isOpen) {
        OsgLedConfig config = new OsgLedConfig();
        config.setEnable(Boolean.TRUE.equals(isOpen) ? 1 : 0);
        return config;
    }

    /**
     * Returns null when the client has no IP setting. getNet() is dereferenced without a check, so
     * a caller must make sure the net is present first, as buildClientIpBinding does.
     */
    public static OsgClientIpBindingEntry buildClientIpBindingEntry(String mac, ClientIpSettingDO clientIpSetting) {
        if (null == clientIpSetting){
            return null;
        }
        OsgClientIpBindingEntry osgClientIpBindingEntry = new OsgClientIpBindingEntry();
        osgClientIpBindingEntry.setMac(mac);
        osgClientIpBindingEntry.setIp(clientIpSetting.getIp());
        osgClientIpBindingEntry.setVid(clientIpSetting.getNet().getVlan());
        // Status is 1 only for an explicit Boolean.TRUE. A false or null useFixedAddr gives 0.
        if (Boolean.TRUE.equals(clientIpSetting.getUseFixedAddr())){
            osgClientIpBindingEntry.setStatus(1);
        }else {
            osgClientIpBindingEntry.setStatus(0);
        }
        return osgClientIpBindingEntry;
    }

    public OsgClientIpBinding buildClientIpBinding(String siteId) {
        // The query returns only clients whose fixed-address flag is true, so each entry built
        // from these clients gets status 1.
        List<ClientDO> clientDOList = clientRepository.findBySiteAndIpSetting_UseFixedAddrIsTrue(siteId);
        if (CollectionUtils.isEmpty(clientDOList)) {
            return null;
        }
        OsgClientIpBinding osgClientIpBinding = new OsgClientIpBinding();
        List<OsgClientIpBindingEntry> osgClientIpBindingEntryList = new ArrayList<>();
        for (ClientDO clientDO : clientDOList) {
            ClientIpSettingDO clientIpSetting = clientDO.getIpSetting();
            // Clients without a net are skipped because the entry builder reads the VLAN from the
            // net. Example: three fixed-address clients, one of them without a net, give two
            // entries.
            if (null != clientIpSetting.getNet()) {
                osgClientIpBindingEntryList.add(buildClientIpBindingEntry(clientDO.getMac(), clientIpSetting));
            }
        }
        // When every matched client lacked a net, null is returned instead of an empty list, so
        // buildConfigBody leaves the binding section unset.
        if (CollectionUtils.isEmpty(osgClientIpBindingEntryList)) {
            return null;
        }
        osgClientIpBinding.setClientIpBindings(osgClientIpBindingEntryList);
        return osgClientIpBinding;
    }

    /**
     * Builds one entry for each blocked client of the site. Returns null when no client is
     * blocked, so the section is omitted.
     */
    public OsgClientOperation buildClientOperation(String siteId) {
        List<ClientDO> clientDOList = clientRepository.findBySiteAndBlock(siteId, true);
        if (CollectionUtils.isEmpty(clientDOList)) {
            return null;
        }
        OsgClientOperation operation = new OsgClientOperation();
        List<OsgClientOperationEntry> optEntries = new ArrayList<>();
        for (ClientDO clientDO : clientDOList) {
            OsgClientOperationEntry entry = new OsgClientOperationEntry();
            entry.setMac(clientDO.getMac());
            // 0 is the only opt value this method writes. Every blocked client receives the same
            // operation code.
            entry.setOpt(0);
            optEntries.add(entry);
        }
        operation.setOpts(optEntries);
        return operation;
    }

    /**
     * Each encode step writes its own distinct fields of configBody, so no step overwrites another
     * step's output. The LED section is added only when a LED setting is stored.
     */
    public OsgConfigBody buildConfigBody(String siteId) {
        logger.debug("build Eap SiteSetting for {}", siteId);
        OsgConfigBody configBody = new OsgConfigBody();
        LedSettingDO ledSetting = siteSettingRepoService.getLedSetting(siteId);
        if (ledSetting != null) {
            configBody.setLed(buildLedConfig(ledSetting.getEnable()));
        }
        // Encode network configs
        List lanNetworkDOS = lanNetworkRepoService.listBySite(siteId);
        // The network section is always set, even when the site has no LAN networks. The raw list
        // goes to buildNetworksWithDefault with ADD and a null third argument.
        configBody.setNetwork(osgNetworkEncoder.buildNetworksWithDefault(lanNetworkDOS, OperationType.ADD, null));
        // Encode IP groups
        encodeIpGroups(configBody, siteId);
        //Network Security
        encodeSecurity(configBody, siteId);
        //Network Transmission
        encodeTransmission(configBody, siteId);
        // services
        encodeServices(configBody, siteId);
        //VPN
        encodeVpn(configBody, siteId);
        // Free portal
        PortalAccessControlPO portalAccess = siteSettingRepoService.getPortalAccessControl(siteId);
        // The portal free policy is built only when portal access-control settings exist. The site
        // id is passed along with them.
        if (portalAccess != null) {
            configBody.setPortalFreePolicyConfig(siteSettingEncoder.buildPortalFreePolicyConfig(portalAccess, siteId));
        }
        OsgClientOperation clientOperation = buildClientOperation(siteId);
        // These null checks keep the client sections unset when there are no blocked clients or no
        // usable fixed bindings.
        if (clientOperation!=null){
            configBody.setClientOpt(clientOperation);
        }
        OsgClientIpBinding clientIpBinding = buildClientIpBinding(siteId);
        if (clientIpBinding != null){
            configBody.setClientIpBinding(clientIpBinding);
        }
        return configBody;
    }

    private void encodeSecurity(OsgConfigBody configBody, String siteId) {
        // Only ACLs of type 0 are read, in ascending index order. The encoded list therefore keeps
        // the stored rule order.
        List aclDOList = aclRepository.findBySiteAndTypeOrderByIndexAsc(siteId, 0);
        configBody.setAcl(osgAclEncoder.encodeAclList(aclDOList, OperationType.ADD));
        // URL filtering rules are restricted to the gateway device type and are also ordered by
        // index.
        List urlFilteringEntities = urlFilteringRepository.findBySiteAndTypeOrderByIndexAsc(siteId, DeviceTypeEnum.GATEWAY.getValue());
        configBody.setUrlFiltering(osgUrlFilteringEncoder.buildConfigList(urlFilteringEntities, OperationType.ADD));
        // Attack defense is looked up under the fixed key "attackDefense". The lookup result goes
        // to the converter without a null check.
        configBody.setAttackDefense(AttackDefenseEncoder.toAttackDefenseConfig(attackDefenseRepository.findByKeyAndSite("attackDefense", siteId)));
    }

    private void encodeTransmission(OsgConfigBody configBody, String siteId) {
        List osgStaticRoutingDO = osgStaticRoutingRepository.findBySite(siteId);
        // Static and policy routing use instance methods of transmissionEncoder. Port forwarding
        // and ALG below use static methods of the same class.
        configBody.setStaticRouting(transmissionEncoder.toStaticRoutingConfig(osgStaticRoutingDO, OperationType.ADD));
        List policyRoutingDO = policyRoutingRepository.findBySite(siteId);
        configBody.setPolicyRouting(transmissionEncoder.toPolicyRoutingConfig(policyRoutingDO, OperationType.ADD));
        configBody.setPortForwarding(TransmissionEncoder.toPortForwardingConfig(portForwardingRepository.findBySite(siteId),
            OperationType.ADD));
        // This one transmission setting feeds three outputs: the ALG config, the global session
        // limit and the global bandwidth control.
        TransmissionSettingDO setting = transmissionSettingRepository.findBySite(siteId);
        configBody.setAlg(TransmissionEncoder.toAlgConfig(setting));
        List sessionLimitRuleDO = sessionLimitRuleRepository.findBySite(siteId);
        // The per-rule session limit config comes from the rule list. Its global part is then
        // replaced by the global value from the site transmission setting, built through the
        // one-argument overload. Both results must be non-null, or setGlobal and getGlobal throw.
        SessionLimitConfig sessionLimitConfig = transmissionEncoder.toSessionLimitConfig(sessionLimitRuleDO, OperationType.ADD);
        sessionLimitConfig.setGlobal(TransmissionEncoder.toSessionLimitConfig(setting).getGlobal());
        configBody.setSessionLimit(sessionLimitConfig);
        List bandwidthCtrlRule = bandwidthCtrlRuleRepository.findBySite(siteId);
        // Bandwidth control follows the same two-source merge as session limit: rules from the
        // rule repository, and the global value from the transmission setting.
        BandwidthCtrlConfig bandwidthCtrlConfig = transmissionEncoder.toBandwidthCtrlConfig(bandwidthCtrlRule, OperationType.ADD);
        bandwidthCtrlConfig.setGlobal(TransmissionEncoder.toBandwidthCtrlConfig(setting).getGlobal());
        configBody.setBandwidthCtrl(bandwidthCtrlConfig);
    }

    private void encodeServices(OsgConfigBody configBody, String siteId) {
        List ddnsDOList = ddnsRepository.findBySite(siteId);
        // DDNS is encoded through a static method. The SNMP, UPnP and SSH conversions below go
        // through the injected instance.
        configBody.setDdns(OsgServiceSettingEncoder.encodeDdnsList(ddnsDOList, OperationType.ADD));
        // These casts assume the repo service returns an object of exactly the named setting
        // class. Any other type raises ClassCastException.
        SnmpSettingDO snmpDO = (SnmpSettingDO) siteSettingRepoService.getSnmpSetting(siteId);
        // The target class is passed in, so the same converter can produce the gateway-specific
        // SNMP config.
        configBody.setSnmp(osgServiceSettingEncoder.convertSnmp(snmpDO, OsgSnmpConfig.class));
        UpnpSettingDO upnpDO = (UpnpSettingDO) siteSettingRepoService.getUpnpSetting(siteId);
        configBody.setUpnp(osgServiceSettingEncoder.encodeUpnp(upnpDO));
        SshSettingDO sshDO = (SshSettingDO) siteSettingRepoService.getSshSetting(siteId);
        configBody.setSsh(osgServiceSettingEncoder.convertSsh(sshDO, OsgSshConfig.class));
    }

    private void encodeIpGroups(OsgConfigBody configBody, String siteId) {
        List ipGroupDOMongoList = ipGroupRepository.findBySite(siteId);
        // IP groups and IP-port groups are both encoded by static OsgIpGroupEncoder methods with
        // ADD.
        configBody.setIpGroup(OsgIpGroupEncoder.encodeIpGroups(ipGroupDOMongoList, OperationType.ADD));
        List ipPortGroupDO = ipPortGroupRepository.findBySite(siteId);
        configBody.setIpPortGroup(OsgIpGroupEncoder.encodeIpPortGroups(ipPortGroupDO, OperationType.ADD));
    }

    private void encodeVpn(OsgConfigBody configBody, String siteId) {
        List vpnDOMongoList = vpnRepository.findBySite(siteId);
        // The VPN configs are always set, whatever buildConfigs returns for an empty list.
        configBody.setOsgVpn(osgVpnEncoder.buildConfigs(vpnDOMongoList, OperationType.ADD));
        List vpnUserDOMongoList = vpnUserRepository.findBySite(siteId);
        // VPN users are encoded only when at least one exists. An empty result leaves the field
        // unset instead of passing an empty list to the encoder.
        if (!CollectionUtils.isEmpty(vpnUserDOMongoList)) {
            configBody.setVpnUsers(osgVpnEncoder.buildVpnUserConfigs(vpnUserDOMongoList, OperationType.ADD));
        }
    }

    /**
     * These setters are the only place the non-autowired collaborators are assigned, and each one
     * is dereferenced somewhere in buildConfigBody.
     */
    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setOsgNetworkEncoder(OsgNetworkEncoder osgNetworkEncoder) {
        this.osgNetworkEncoder = osgNetworkEncoder;
    }

    public void setOsgAclEncoder(OsgAclEncoder osgAclEncoder) {
        this.osgAclEncoder = osgAclEncoder;
    }

    public void setOsgUrlFilteringEncoder(OsgUrlFilteringEncoder osgUrlFilteringEncoder) {
        this.osgUrlFilteringEncoder = osgUrlFilteringEncoder;
    }

    public void setTransmissionEncoder(TransmissionEncoder transmissionEncoder) {
        this.transmissionEncoder = transmissionEncoder;
    }

    public void setSiteSettingEncoder(SiteSettingEncoder siteSettingEncoder) {
        this.siteSettingEncoder = siteSettingEncoder;
    }

    public void setOsgServiceSettingEncoder(OsgServiceSettingEncoder osgServiceSettingEncoder) {
        this.osgServiceSettingEncoder = osgServiceSettingEncoder;
    }

    public void setOsgVpnEncoder(OsgVpnEncoder osgVpnEncoder) {
        this.osgVpnEncoder = osgVpnEncoder;
    }
}
