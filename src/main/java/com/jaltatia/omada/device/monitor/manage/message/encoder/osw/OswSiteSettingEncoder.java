/*
 * Builds the site-wide config body sent to a switch from site repositories: LED, LAN networks,
 * SNMP, SSH, IP groups, IP-port groups, time ranges, MAC groups, blocked clients and 802.1X. The
 * repositories are injected by field, while the setting, network and encoder collaborators come
 * through setters and must be set before toConfigBody runs. For a single switch,
 * fillVlanInterfaces adds VLAN interfaces looked up by MAC, and toStaticRoutingConfig builds ADD
 * entries for a switch's active static routes. The 802.1X conversion uses OswSettingEncoder's
 * static method, so site and per-switch encoding share one mapping.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osw;

import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.manage.config.osw.OswDot1xConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswLedConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSshConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswStaticRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswStaticRoutingEntry;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientOperation;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientOperationEntry;
import com.jaltatia.omada.device.monitor.manage.message.encoder.NetworkConfigEncoder;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.OswStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswSiteSettingEncoder {
    private final static Logger log = LoggerFactory.getLogger(OswSiteSettingEncoder.class);

    @Autowired
    private IPGroupRepository ipGroupRepository;

    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;

    @Autowired
    private MacFilterRepository macFilterRepository;

    @Autowired
    private ScheduleRepository scheduleRepository;

    @Autowired
    private OswNetworkRepository oswNetworkRepository;

    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private OswStaticRoutingRepository oswStaticRoutingRepository;

    private SiteSettingRepoService siteSettingRepoService;

    private LanNetworkRepoService lanNetworkRepoService;

    private OswProfileEncoder oswProfileEncoder;

    private OswServiceSettingEncoder oswServiceSettingEncoder;

    /**
     * Returns null when the site has no 802.1X setting, so the body leaves that section unset.
     */
    public OswDot1xConfig toDot1xConfig(String siteId) {
        Dot1xSettingDO dot1XSetting = siteSettingRepoService.getDot1xSetting(siteId);
        if (dot1XSetting == null) {
            return null;
        } else {
            return OswSettingEncoder.toDot1xConfig(dot1XSetting);
        }
    }

    public static OswLedConfig toLedConfig(boolean ledEnable) {
        OswLedConfig ledConfig = new OswLedConfig();
        ledConfig.setEnable(ledEnable ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        return ledConfig;
    }

    /**
     * Each blocked client becomes an entry with opt 0 and the client's VID, or VID 1 when the
     * client has none. Returns null when the site has no blocked clients, so toConfigBody leaves
     * the section out.
     */
    private OswClientOperation toClientOperation(String site) {
        List<ClientDO> blockedClients = clientRepository.findBySiteAndBlock(site, true);
        if (CollectionUtils.isEmpty(blockedClients)) {
            return null;
        }
        OswClientOperation clientOperation = new OswClientOperation();
        List<OswClientOperationEntry> operationEntries = new ArrayList<>(blockedClients.size());
        for (ClientDO client : blockedClients) {
            OswClientOperationEntry entry = new OswClientOperationEntry();
            entry.setMac(client.getMac());
            entry.setOpt(0);
            entry.setVid(client.getVid() == null ? 1 : client.getVid());
            operationEntries.add(entry);
        }
        clientOperation.setOpts(operationEntries);
        return clientOperation;
    }

    /**
     * LED and network sections are logged and left unset when missing. SNMP and SSH are always set
     * from whatever the converter returns. Blocked clients and 802.1X are set only when non-null.
     * Every list section is encoded as ADD, so the body describes the full site state rather than
     * changes.
     */
    public OswConfigBody toConfigBody(String site) {
        OswConfigBody body = new OswConfigBody();

        // led
        LedSettingDO ledSettingDO = siteSettingRepoService.getLedSetting(site);
        if (ledSettingDO != null) {
            // A null enable value counts as LED off.
            body.setLed(OswSiteSettingEncoder.toLedConfig(Boolean.TRUE.equals(ledSettingDO.getEnable())));
        } else {
            log.warn("Missing ledSetting of site {}", site);
        }

        // network
        List networks = lanNetworkRepoService.listBySite(site);
        if (networks.size() != 0) {
            body.setNetwork(NetworkConfigEncoder.buildNetworkConfigs(networks, OperationType.ADD, null));
        } else {
            log.warn("Missing network of site {}", site);
        }

        // The repository result is cast, so it must be the site-level SNMP and SSH types used
        // here.
        SnmpSettingDO snmpSettingDO = (SnmpSettingDO) siteSettingRepoService.getSnmpSetting(site);
        body.setSnmp(oswServiceSettingEncoder.convertSnmp(snmpSettingDO, OswSnmpConfig.class));

        SshSettingDO sshSettingDO = (SshSettingDO) siteSettingRepoService.getSshSetting(site);
        body.setSsh(oswServiceSettingEncoder.convertSsh(sshSettingDO, OswSshConfig.class));

        body.setIpGroup(OswProfileEncoder.encodeIpGroups(ipGroupRepository.findBySite(site), OperationType.ADD));

        body.setIpPortGroup(OswProfileEncoder.encodeIpPortGroups(ipPortGroupRepository.findBySite(site), OperationType.ADD));

        List timeRanges = scheduleRepository.findBySite(site);
        body.setTimeRange(oswProfileEncoder.encodeTimeRanges(timeRanges, OperationType.ADD));

        List macGroups = macFilterRepository.findBySite(site);
        body.setMacGroup(oswProfileEncoder.encodeMacGroups(macGroups, OperationType.ADD));

        // block client
        OswClientOperation clientOperation = toClientOperation(site);
        if (clientOperation != null) {
            body.setClientOpt(clientOperation);
        }

        OswDot1xConfig oswDot1xConfig = toDot1xConfig(site);
        if (oswDot1xConfig != null) {
            body.setDot1x(oswDot1xConfig);
        }

        return body;
    }

    public void fillVlanInterfaces(OswConfigBody body, String mac) {
        if (body == null) {
            body = new OswConfigBody();
        }
        // Looks up VLAN interfaces by device MAC. If none are found, a warning is logged and the
        // body is not changed.
        List vlanInterfaces = oswNetworkRepository.findByMac(mac);
        if (!CollectionUtils.isEmpty(vlanInterfaces)) {
            body.setVlanIf(NetworkConfigEncoder.buildVlanIfConfigs(vlanInterfaces));
        } else {
            log.warn("Missing Switch Vlan Interface of Mac {}", mac);
        }
    }

    /**
     * Returns null when no routes are stored for this site and MAC. Routes whose status is false
     * or null are skipped, so the list can be empty. Example: three stored routes, one with a null
     * status, give two ADD entries.
     */
    public OswStaticRoutingConfig toStaticRoutingConfig(String site, String mac) {
        OswStaticRoutingConfig config = new OswStaticRoutingConfig();
        List<OswStaticRoutingPO> oswStaticRoutingPOS = oswStaticRoutingRepository.findBySiteAndMac(site, mac);
        if (CollectionUtils.isEmpty(oswStaticRoutingPOS)) {
            return null;
        }
        List<OswStaticRoutingEntry> oswStaticRoutingEntries = new ArrayList<>();
        for (OswStaticRoutingPO oswStaticRoutingPO : oswStaticRoutingPOS) {
            if (BooleanUtils.isNotTrue(oswStaticRoutingPO.getStatus())) {
                continue;
            }
            OswStaticRoutingEntry oswStaticRoutingEntry = new OswStaticRoutingEntry();
            // Properties with matching names are copied; the operation is then forced to ADD.
            BeanUtils.copyProperties(oswStaticRoutingPO, oswStaticRoutingEntry);
            oswStaticRoutingEntry.setOperation(OperationType.ADD.getValue());
            oswStaticRoutingEntries.add(oswStaticRoutingEntry);
        }
        config.setStaticRoutings(oswStaticRoutingEntries);
        return config;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setOswProfileEncoder(OswProfileEncoder oswProfileEncoder) {
        this.oswProfileEncoder = oswProfileEncoder;
    }

    public void setOswServiceSettingEncoder(OswServiceSettingEncoder oswServiceSettingEncoder) {
        this.oswServiceSettingEncoder = oswServiceSettingEncoder;
    }
}
