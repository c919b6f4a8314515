/*
 * Wraps the autowired neighbor-AP repository in a restore-assist unit whose one step wipes the
 * whole store; it is registered under NEIGHBOR_AP with the backup and restore units.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class NeighborApDataRestoreAssistUnit extends RestoreAssistUnit {

    /**
     * There is no setter, so this is filled only when the unit is taken from the Spring context.
     */
    @Autowired
    private NeighborApRepository neighborApRepository;

    /**
     * Deletes every neighbor-AP record, not only those of one site.
     */
    public void clear() {
        neighborApRepository.deleteAll();
    }
}
