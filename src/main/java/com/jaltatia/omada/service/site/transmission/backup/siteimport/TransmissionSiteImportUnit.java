/*
 * Copies one site's forwarding configuration from a backup into a target site. The first
 * importSite reads a TransmissionDTO and passes it to the second importSite. For each record type,
 * that method clears the ID so the record is stored as new, sets the target site and rewrites
 * references to other imported objects. It then saves the whole list. restoreIdMaps is keyed by
 * RestoreKey key and maps old IDs to new ones. The network and group maps must already be filled
 * by the imports of those objects. The VPN map is defaulted to empty when it is absent.
 */
package com.jaltatia.omada.service.site.transmission.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import com.jaltatia.omada.service.site.transmission.backup.dto.TransmissionDTO;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Purpose: 转发相关配置导入
 */
@KeepClassNameAndSetter
public class TransmissionSiteImportUnit implements SiteImportUnit {

    private static final Logger logger = LoggerFactory.getLogger(TransmissionSiteImportUnit.class);

    @Autowired
    private OsgStaticRoutingRepository osgStaticRoutingRepository;
    @Autowired
    private PolicyRoutingRepository policyRoutingRepository;
    @Autowired
    private PortForwardingRepository portForwardingRepository;
    @Autowired
    private TransmissionSettingRepository transmissionSettingRepository;
    @Autowired
    private SessionLimitRuleRepository sessionLimitRuleRepository;
    @Autowired
    private BandwidthCtrlRuleRepository bandwidthCtrlRuleRepository;

    /**
     * Entry point for reading from a backup. id is the target site ID and is passed on as siteId.
     * The inner call's response is dropped.
     */
    @Override
    public void importSite(
            BackupReader backupReader, String[] strings, String id, Map<String, Map<String, String>> restoreIdMaps)
            throws IOException {
        TransmissionDTO transmissionDTO = backupReader.read(TransmissionDTO.class);
        importSite(transmissionDTO, id, restoreIdMaps);
    }

    /**
     * data must be a TransmissionDTO, or the cast throws ClassCastException.
     */
    @Override
    public OperationResponse importSite(Object data, String siteId, Map<String, Map<String, String>> restoreIdMaps)
            throws IOException {
        TransmissionDTO transmissionDTO = (TransmissionDTO) data;
        // When no VPN map exists, computeIfAbsent stores an empty immutable map under the VPN key,
        // so every VPN reference maps to null. This requires restoreIdMaps to accept a put in that
        // case.
        Map<String, String> vpnIdRestoreIdMap =
                restoreIdMaps.computeIfAbsent(RestoreKey.VPN.getKey(), (p) -> Collections.emptyMap());

        List<OsgStaticRoutingPO> staticRoutings = transmissionDTO.getStaticRoutings();
        // Requires a non-null list; an empty list just leads to an empty save.
        for (OsgStaticRoutingPO staticRouting : staticRoutings) {
            staticRouting.setId(null);
            staticRouting.setSite(siteId);
            // Unlike the VPN map, the network map is not defaulted and must be present. Example:
            // with the network map {n1→n9}, an interfaceNetId of n1 becomes n9, while n2, which is
            // absent from the map, becomes null.
            staticRouting.setInterfaceNetId(
                    restoreIdMaps.get(RestoreKey.NETWORK.getKey()).get(staticRouting.getInterfaceNetId()));
            // mapId keeps a route with no VPN without one: both null and empty become null.
            staticRouting.setVpnId(mapId(staticRouting.getVpnId(), vpnIdRestoreIdMap));
        }
        osgStaticRoutingRepository.saveAll(staticRoutings);

        List<PolicyRoutingDO> policyRoutings = transmissionDTO.getPolicyRoutings();
        for (PolicyRoutingDO policyRouting : policyRoutings) {
            policyRouting.setId(null);
            policyRouting.setSite(siteId);
            policyRouting.setVpnId(mapId(policyRouting.getVpnId(), vpnIdRestoreIdMap));
            // The map used shows the meaning of sourceType: 0 means the IDs are network IDs and 1
            // means group IDs. Any other value is only logged, and the source IDs are saved
            // unchanged.
            switch (policyRouting.getSourceType()) {
                case 0:
                    policyRouting.setSourceIds(
                            CollectionConverter.mapValues(policyRouting.getSourceIds(),
                                    restoreIdMaps.get(RestoreKey.NETWORK.getKey())));
                    break;
                case 1:
                    policyRouting.setSourceIds(
                            CollectionConverter.mapValues(policyRouting.getSourceIds(),
                                    restoreIdMaps.get(RestoreKey.GROUP.getKey())));
                    break;
                default:
                    logger.error("Invalid parameter sourceType {}", policyRouting.getSourceType());
                    break;
            }
            // Destination IDs follow the same 0/1 rule, independently of the source type.
            switch (policyRouting.getDestinationType()) {
                case 0:
                    policyRouting.setDestinationIds(
                            CollectionConverter.mapValues(policyRouting.getDestinationIds(),
                                    restoreIdMaps.get(RestoreKey.NETWORK.getKey())));
                    break;
                case 1:
                    policyRouting.setDestinationIds(
                            CollectionConverter.mapValues(policyRouting.getDestinationIds(),
                                    restoreIdMaps.get(RestoreKey.GROUP.getKey())));
                    break;
                default:
                    logger.error(
                            "Invalid parameter destinationType {}", policyRouting.getDestinationType());
                    break;
            }
        }
        policyRoutingRepository.saveAll(policyRoutings);

        // Port forwardings carry no references that are remapped here, so only the ID and site are
        // reset.
        List<PortForwardingDO> portForwardings = transmissionDTO.getPortForwardings();
        for (PortForwardingDO portForwarding : portForwardings) {
            portForwarding.setId(null);
            portForwarding.setSite(siteId);
        }
        portForwardingRepository.saveAll(portForwardings);

        TransmissionSettingDO transmissionSetting = transmissionDTO.getTransmissionSetting();
        // Like the lists, the setting gets a cleared ID and the new site.
        if (transmissionSetting != null) {
            transmissionSetting.setId(null);
            transmissionSetting.setSite(siteId);
            transmissionSettingRepository.save(transmissionSetting);
        }

        List<SessionLimitRuleDO> sessionLimitRules = transmissionDTO.getSessionLimitRules();
        for (SessionLimitRuleDO sessionLimitRule : sessionLimitRules) {
            sessionLimitRule.setId(null);
            sessionLimitRule.setSite(siteId);
            // Session limit rules use the same source-type rule as policy routes. They have no
            // destination or VPN to remap.
            switch (sessionLimitRule.getSourceType()) {
                case 0:
                    sessionLimitRule.setSourceIds(
                            CollectionConverter.mapValues(sessionLimitRule.getSourceIds(),
                                    restoreIdMaps.get(RestoreKey.NETWORK.getKey())));
                    break;
                case 1:
                    sessionLimitRule.setSourceIds(
                            CollectionConverter.mapValues(sessionLimitRule.getSourceIds(),
                                    restoreIdMaps.get(RestoreKey.GROUP.getKey())));
                    break;
                default:
                    logger.error(
                            "Invalid parameter sourceType {}", sessionLimitRule.getSourceType());
                    break;
            }
        }
        sessionLimitRuleRepository.saveAll(sessionLimitRules);

        List<BandwidthCtrlRuleDO> bandwidthCtrlRules = transmissionDTO.getBandwidthCtrlRules();
        for (BandwidthCtrlRuleDO bandwidthCtrlRule : bandwidthCtrlRules) {
            bandwidthCtrlRule.setId(null);
            bandwidthCtrlRule.setSite(siteId);
            // Bandwidth control rules also remap only their source IDs, by the same 0/1 rule.
            switch (bandwidthCtrlRule.getSourceType()) {
                case 0:
                    bandwidthCtrlRule.setSourceIds(
                            CollectionConverter.mapValues(bandwidthCtrlRule.getSourceIds(),
                                    restoreIdMaps.get(RestoreKey.NETWORK.getKey())));
                    break;
                case 1:
                    bandwidthCtrlRule.setSourceIds(
                            CollectionConverter.mapValues(bandwidthCtrlRule.getSourceIds(),
                                    restoreIdMaps.get(RestoreKey.GROUP.getKey())));
                    break;
                default:
                    logger.error(
                            "Invalid parameter sourceType {}", bandwidthCtrlRule.getSourceType());
                    break;
            }
        }
        bandwidthCtrlRuleRepository.saveAll(bandwidthCtrlRules);

        // SUCCESS is returned even when an unknown source or destination type was logged above.
        return OperationResponse.SUCCESS;
    }

    /**
     * Returns null for both a null and an empty ID, so an unset reference is stored as null and
     * never as an empty string. A non-empty ID that is absent from the map also returns null.
     */
    private String mapId(String id, Map<String, String> idRestoreIdMap) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }

        return idRestoreIdMap.get(id);
    }
}
