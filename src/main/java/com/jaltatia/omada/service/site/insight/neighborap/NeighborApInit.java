/*
 * Wires up neighbor-AP handling. init subscribes the listener to DEVICE events on the event bus,
 * then registers the backup unit, restore-assist unit and restore unit under the NEIGHBOR_AP key,
 * fetching each from the Spring context. Both setters must run before init, or the first register
 * call hits a null field.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;

import com.jaltatia.omada.backup.model.BackupVersion;
@KeepClassNameAndSetter
public class NeighborApInit {

    /**
     * Set through its setter and used only by init.
     */
    private EventBusService eventBusService;

    private NeighborApEventListener neighborApEventListener;

    public void init() {
        eventBusService.register(EventType.DEVICE, neighborApEventListener);

        // backup
        BackupRegistry.registerBackupUnit(RestoreKey.NEIGHBOR_AP,
                (BackupUnit) SpringContextHolder.getBean(NeighborApDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.NEIGHBOR_AP,
                (RestoreAssistUnit) SpringContextHolder.getBean(NeighborApDataRestoreAssistUnit.class), false);
        // The restore unit is registered only for BackupVersion.V0.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0,
                RestoreKey.NEIGHBOR_AP, (RestoreUnit) SpringContextHolder.getBean(NeighborApDataRestoreUnit40000.class), false);

    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setNeighborApEventListener(NeighborApEventListener neighborApEventListener) {
        this.neighborApEventListener = neighborApEventListener;
    }
}
