/*
 * Registers the log module's backup, restore-assist, restore and overdue-restore units with the
 * backup registries, then registers data retention through OmadaLogDataRetentionInit. Every unit
 * is a Spring bean looked up through SpringContextHolder, and callers reach all of this only
 * through the static init method.
 */
package com.jaltatia.omada.service.log;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.log.backup.OmadaLogBackupUnit;
import com.jaltatia.omada.service.log.backup.restore.OmadaLogRestoreAssistUnit;
import com.jaltatia.omada.service.log.backup.restore.OmadaLogRestoreUnitV30100;
import com.jaltatia.omada.service.log.backup.restore.OmadaLogRestoreUnitV40000;
import com.jaltatia.omada.service.log.dataretention.OmadaLogDataRetentionInit;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
@KeepClassNameAndSetter
public class OmadaLogInit {

    /**
     * The private constructor prevents instances of this static-only holder.
     */
    private OmadaLogInit() {
    }

    /**
     * Backup units are registered before retention. All units are fetched with
     * SpringContextHolder.getBean, so the Spring context must already be running.
     */
    public static void init() {
        registerBackupUnits();

        OmadaLogDataRetentionInit.registerRetention();
    }

    private static void registerBackupUnits() {
        // All three BackupRegistry calls use RestoreKey.OMADA_LOG, so the backup, restore-assist
        // and restore units for log data are found under the same key.
        BackupRegistry.registerBackupUnit(RestoreKey.OMADA_LOG, SpringContextHolder.getBean(OmadaLogBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.OMADA_LOG, SpringContextHolder.getBean(OmadaLogRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.OMADA_LOG, SpringContextHolder.getBean(OmadaLogRestoreUnitV40000.class), false);

        // The V30100 restore unit goes to OverdueRegistry under BackupCategory.OMADA_LOGS instead
        // of to BackupRegistry.
        OverdueRegistry.register(BackupCategory.OMADA_LOGS, SpringContextHolder.getBean(OmadaLogRestoreUnitV30100.class));
    }

}
