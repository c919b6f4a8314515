/*
 * Restores switches from a backup into one site, along with their ports, link aggregation groups,
 * static routes and VLAN interfaces. Records are bound one at a time from the JSON array and
 * skipped on a missing switch body, a reached quota, or a MAC already stored as a switch. For an
 * accepted record, ports and LAGs are saved first, with LAN profiles matched by name in the target
 * site, and the saved instances replace the switch's lists before the switch itself is saved. The
 * management network is translated through the LAN_NETWORK entry of restoreKeyIdMaps. Static
 * routes and VLAN interfaces from the same record are then saved separately under the site.
 */
package com.jaltatia.omada.service.device.backup.siteimport;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.LocationDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.OswStaticRoutingRepository;
import com.jaltatia.omada.service.device.backup.dto.SwitchDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SwitchSiteImportUnit implements SiteImportUnit {
    @Autowired
    private SwitchRepository switchRepository;
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Autowired
    private OswPortRepository oswPortRepository;
    @Autowired
    private OswLagRepository oswLagRepository;
    @Autowired
    private LanProfileRepository lanProfileRepository;
    @Autowired
    private DeviceRepository deviceRepository;
    @Autowired
    private OswStaticRoutingRepository oswStaticRoutingRepository;
    @Autowired
    private OswNetworkRepository oswNetworkRepository;

    @Override
    public void importSite(BackupReader restoreDataReader, String[] targetSiteNames, String site, Map<String, Map<String, String>> restoreKeyIdMaps) throws IOException {
        JsonParser jsonParser = restoreDataReader.getParser();
        // Moves onto the array's opening bracket; each loop step then advances to the next element
        // until the closing bracket.
        jsonParser.nextToken();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            SwitchDTO switchDTO = (SwitchDTO) restoreDataReader.readObject(SwitchDTO.class);
            SwitchDO switchDO = switchDTO.getOsw();
            if (switchDO == null) {
                continue;
            }

            // Counts include switches saved earlier in this loop, so once a limit is hit every
            // later record, and its ports, routes and interfaces, is skipped.
            if (OmadacType.isCloudBase() &&
                    deviceRepository.count() >= CloudUrlConstant.CLOUD_DEVICE_LIMIT) {
                continue;
            }

            if (switchRepository.countByType(DeviceTypeEnum.SWITCH.getType()) >= ClientQuota.getMaxSwitchNum()) {
                continue;
            }

            // Only a stored switch with the same MAC and switch type blocks the record.
            if (switchRepository.findByMacAndType(switchDO.getMac(), DeviceTypeEnum.SWITCH.getType()) != null) {
                continue;
            }

            // The new id is applied only if the mapped network really exists. For example, if old
            // id n1 maps to n7 and n7 is found, the switch refers to n7. If n1 has no mapping, or
            // n7 is not found, the backup id n1 stays.
            if (switchDO.getMvlanNetwork() != null) {
                Map<String, String> lanIdMap = restoreKeyIdMaps.get(RestoreKey.LAN_NETWORK.getKey());
                if (!CollectionUtils.isEmpty(lanIdMap)) {
                    String newLanId = lanIdMap.get(switchDO.getMvlanNetwork().getId());
                    LanNetworkDO lanNetwork = newLanId == null ? null
                            : lanNetworkRepository.findById(newLanId).orElse(null);
                    if (lanNetwork != null) {
                        switchDO.getMvlanNetwork().setId(lanNetwork.getId());
                    }
                }
            }

            List<OswPortDO> oswPorts = switchDO.getOswPorts();
            if (!CollectionUtils.isEmpty(oswPorts)) {
                List<OswPortDO> savedOswPorts = new ArrayList<>();
                // Each port gets a fresh id and the target site; the list returned by these saves
                // then replaces the switch's port list, so the switch refers to the stored ports.
                for (OswPortDO oswPort: oswPorts) {
                    oswPort.setId(null);
                    oswPort.setSite(site);
                    // A profile is matched by name in the target site; with no match the port
                    // keeps the profile id from the backup.
                    if (oswPort.getLanProfile() != null) {
                        LanProfileDO lanProfile = lanProfileRepository.findBySiteAndName(
                                site, oswPort.getLanProfile().getName());
                        if (lanProfile != null) {
                            oswPort.getLanProfile().setId(lanProfile.getId());
                        }
                    }
                    OswPortDO savedOswPort = oswPortRepository.save(oswPort);
                    savedOswPorts.add(savedOswPort);
                }
                switchDO.setOswPorts(savedOswPorts);
            }

            // LAGs follow the same steps as ports: fresh id, target site, profile matched by name,
            // saved before the switch.
            List<OswLagDO> oswLags = switchDO.getOswLags();
            if (!CollectionUtils.isEmpty(oswLags)) {
                List<OswLagDO> savedOswLags = new ArrayList<>();
                for (OswLagDO oswLag: oswLags) {
                    oswLag.setId(null);
                    oswLag.setSite(site);
                    if (oswLag.getLanProfile() != null) {
                        LanProfileDO lanProfile = lanProfileRepository.findBySiteAndName(
                                site, oswLag.getLanProfile().getName());
                        if (lanProfile != null) {
                            oswLag.getLanProfile().setId(lanProfile.getId());
                        }
                    }
                    OswLagDO savedOswLag = oswLagRepository.save(oswLag);
                    savedOswLags.add(savedOswLag);
                }
                switchDO.setOswLags(savedOswLags);
            }

            LocationDO locationDO = switchDO.getLocation();
            if (locationDO != null) {
                Map<String, String> mapIdMap = restoreKeyIdMaps.get(RestoreKey.MAP.getKey());
                if (!CollectionUtils.isEmpty(mapIdMap)) {
                    // A present map turns an unknown old map id into null; an absent or empty map
                    // leaves it unchanged.
                    locationDO.setMapId(mapIdMap.get(locationDO.getMapId()));
                }
            }
            switchDO.setSite(site);
            switchDO.setId(null);
            // The switch is saved only after its ports and LAGs, so its lists already hold the
            // saved instances.
            switchRepository.save(switchDO);

            List<OswStaticRoutingPO> staticRoutings = switchDTO.getStaticRoutings();
            // Every route is kept; each only gets the target site and a cleared id, so the batch
            // save inserts new records.
            if (!CollectionUtils.isEmpty(staticRoutings)) {
                List<OswStaticRoutingPO> validStaticRoutings = new ArrayList<>(staticRoutings.size());
                for (OswStaticRoutingPO staticRouting: staticRoutings) {
                    staticRouting.setSite(site);
                    staticRouting.setId(null);
                    validStaticRoutings.add(staticRouting);
                }
                oswStaticRoutingRepository.saveAll(validStaticRoutings);
            }

            List<OswNetworkPO> vlanIfs = switchDTO.getVlanIfs();
            // VLAN interfaces are handled like static routes: moved to the target site, ids
            // cleared, then saved as one batch.
            if (!CollectionUtils.isEmpty(vlanIfs)) {
                List<OswNetworkPO> validVlanIfs = new ArrayList<>(vlanIfs.size());
                for (OswNetworkPO vlanIf: vlanIfs) {
                    vlanIf.setSite(site);
                    vlanIf.setId(null);
                    validVlanIfs.add(vlanIf);
                }
                oswNetworkRepository.saveAll(validVlanIfs);
            }
        }

    }

    /**
     * Callers of this overload get null; switches are restored only through the reader-based
     * overload.
     */
    @Override
    public OperationResponse importSite(Object networkInfo, String targetSiteName, Map<String, Map<String, String>> restoreKeyIdMaps) throws IOException {
        return null;
    }
}
