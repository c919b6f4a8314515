/*
 * Writes each switch of one site as a JSON array under the switch key. Every element bundles the
 * switch record with its static routes and VLAN interfaces, both looked up by the switch's MAC.
 * Before writing, the switch's management VLAN network is replaced by a new object that carries
 * only its id. backupDefault forwards with the switch key, and resolveData returns null.
 */
package com.jaltatia.omada.service.device.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.OswStaticRoutingRepository;
import com.jaltatia.omada.service.device.backup.dto.SwitchDTO;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.BackupUnit;
@KeepClassNameAndSetter
public class SwitchBackupUnit extends BackupUnit {

    @Autowired
    private SwitchRepository switchRepository;
    @Autowired
    private OswStaticRoutingRepository staticRoutingRepository;
    @Autowired
    private OswNetworkRepository oswNetworkRepository;

    public void backup(BackupWriter writer, String siteId, RestoreKey key) throws IOException {
        // As in the AP unit, the array is opened before the query and closed after the loop, so a
        // site with no switches yields an empty array.
        writer.startArray(RestoreKey.SWITCH.getKey());
        // The arguments go type first and then site, the reverse order of the AP repository's
        // query.
        List<SwitchDO> switchList = switchRepository.findByTypeAndSite(DeviceTypeEnum.SWITCH.getType(), siteId);

        if (!CollectionUtils.isEmpty(switchList)) {
            for (SwitchDO osw : switchList) {
                SwitchDTO oswDto = new SwitchDTO();

                // keep only the id of the management VLAN network
                String id = osw.getMvlanNetwork().getId();
                LanNetworkDO mvlanNetwork = new LanNetworkDO();
                mvlanNetwork.setId(id);
                // This replaces the network on the loaded SwitchDO itself, so the serialized DTO
                // holds the stripped object and none of the network's other fields reach the
                // backup.
                osw.setMvlanNetwork(mvlanNetwork);

                oswDto.setOsw(osw);
                oswDto.setStaticRoutings(staticRoutingRepository.findByMac(osw.getMac()));
                oswDto.setVlanIfs(oswNetworkRepository.findByMac(osw.getMac()));

                // Each DTO is written as one array element as soon as its lookups finish.
                writer.getGenerator().writeObject(oswDto);
            }
        }
        writer.endArray();
    }

    @Override
    public void backupDefault(BackupWriter writer, String siteId, RestoreKey key) throws IOException {
        backup(writer, siteId, RestoreKey.SWITCH);
    }

    @Override
    protected Object resolveData(String rootDir) {
        return null;
    }
}
