/*
 * Restores APs from the AP array of a backup, then repairs the mesh links between stored APs.
 * prepare puts the current mesh relations from MeshService into the shared cache map. restore
 * streams each AP element, keeps only those whose MAC is in the DEVICES set of that map and that
 * fit the device caps, and saves the AP and then its channel. cleanupAfterRestore walks every
 * stored AP and removes parent or child links that the other side does not confirm. MeshService
 * arrives through setMeshService, so it has to be set before prepare runs.
 */
package com.jaltatia.omada.service.device.backup.restore;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.repository.omada.device.ApChannelRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.service.device.backup.dto.ApDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ApRestoreUnitV40000 extends RestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(ApRestoreUnitV40000.class);

    @Autowired
    private ApRepository apRepository;
    @Autowired
    private ApChannelRepository apChannelRepository;
    @Autowired
    private DeviceRepository deviceRepository;

    private MeshService meshService;

    /**
     * Stores the current mesh info under the AP_MESH_RELATIONS key of the shared cache map. The
     * return value is always null.
     */
    public Object prepare(Map<RestoreKey, Object> cacheMap) {
        Object meshState = meshService.getAllRelations();
        cacheMap.put(RestoreKey.AP_MESH_RELATIONS, meshState);
        return null;
    }

    public void restore(BackupReader reader, String[] mainVersion, Map<RestoreKey, Object> cacheMap) throws IOException {
        // The DEVICES entry is read as the set of allowed MACs the brief device unit put. An empty
        // or missing set makes every AP be skipped.
        Set<String> apMacInfos = (Set<String>) cacheMap.get(RestoreKey.DEVICES);
        JsonParser jParser = reader.getParser();
        // Consumes the START_ARRAY token, so each nextToken in the loop lands on the start of one
        // element and readValueAs reads that whole element.
        jParser.nextToken(); 
        
        // The loop stops at the array's END_ARRAY. Every skip below uses continue instead of
        // leaving the loop, so the remaining elements are still consumed and the parser ends past
        // this section.
        while (jParser.nextToken() != JsonToken.END_ARRAY) { 
            ApDTO apDto = jParser.readValueAs(ApDTO.class); 
            
            // only restore APs present in the brief device list
            if (apDto == null || apDto.getAp() == null || CollectionUtils.isEmpty(apMacInfos) || 
                    !apMacInfos.contains(apDto.getAp().getMac())) {
                continue;
            }

            // On a cloud-based controller, the total count across all device types caps the
            // restore. Once it reaches MAX_DEVICE_COUNT this AP is skipped, and because nothing
            // here deletes devices, later APs are skipped too.
            if (OmadacType.isCloudBase()) {
                if (deviceRepository.count() >= CloudUrlConstant.MAX_DEVICE_COUNT) {
                    continue;
                }
            }

            // The AP quota is checked before every save, and the count grows as APs are saved. For
            // example, with a quota of 3 and 2 APs already stored, the first allowed AP is saved
            // and each later one is skipped.
            if (apRepository.countByType(DeviceTypeEnum.AP.getType()) >= ClientQuota.getMaxApCount()) {
                continue;
            }
            
            apRepository.save(apDto.getAp());

            // A channel record is saved only after its AP has been saved, never for an AP skipped
            // above. An AP without a channel is saved on its own.
            if (apDto.getApChannel() != null) {
                apChannelRepository.save(apDto.getApChannel());
            }
        }
    }

    public void cleanupAfterRestore(Map<RestoreKey, Object> cacheMap) {
        // Runs over every stored AP, not only the ones this restore wrote. An empty MAC set ends
        // the pass at once.
        Set<String> apMacs = apRepository.listMacs();
        if (CollectionUtils.isEmpty(apMacs)) {
            return;
        }

        for (String macStr : apMacs) {
            ApDO ap = apRepository.findByMac(macStr);
            // APs without a mesh configuration have no links to check and are not saved again.
            if (ap == null || ap.getMeshConf() == null) {
                continue;
            }

            // drop the parent link if the parent does not list this AP as a child
            if (!StringUtil.isEmpty(ap.getMeshConf().getParentApMac())) {
                ApDO parentAp = apRepository.findByMac(ap.getMeshConf().getParentApMac());
                // For example, if A names B as its parent but B is missing, has no mesh
                // configuration, or has a child list that is empty or lacks A, then A's parent
                // becomes null.
                if (parentAp == null || parentAp.getMeshConf() == null ||
                        CollectionUtils.isEmpty(parentAp.getMeshConf().getChildApMacs()) ||
                        !parentAp.getMeshConf().getChildApMacs().contains(macStr)) {
                    ap.getMeshConf().setParentApMac(null);
                }
            }

            // drop children that do not point back to this AP
            if (!CollectionUtils.isEmpty(ap.getMeshConf().getChildApMacs())) {
                // Iterates over a copy, because removing from the list while iterating it directly
                // could throw ConcurrentModificationException. Example: B lists children C and D;
                // C names B as parent and stays, while D names E and is removed.
                for (String childMac : new ArrayList<>(ap.getMeshConf().getChildApMacs())) {
                    ApDO childAp = apRepository.findByMac(childMac);
                    if (childAp != null && childAp.getMeshConf() != null &&
                            Objects.equals(childAp.getMeshConf().getParentApMac(), macStr)) {
                        continue;
                    }

                    ap.getMeshConf().getChildApMacs().remove(childMac);
                }
            }

            // Every AP that has a mesh configuration is saved here, whether or not any link was
            // dropped.
            apRepository.save(ap);
        }
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

}
