/*
 * Restores the controller id in two steps. The reader-based restore reads the ControllerIdDO entry
 * and caches it in ValueCache under CONTROLLER_ID without touching restoredData. The object-based
 * restore takes such an entity as params and puts only its id string into restoredData, throwing
 * when the entity is null.
 */
package com.jaltatia.omada.service.global.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jaltatia.omada.backup.cache.ValueCache;
@KeepClassNameAndSetter
public class OmadaControllerInfoRestoreUnit extends RestoreUnit {
    private final static Logger LOGGER = LoggerFactory.getLogger(OmadaControllerInfoRestoreUnit.class);

    @Override
    public void restore(BackupReader reader, String[] excludedIds, Map<RestoreKey, Object> restoredData) throws IOException, RestoreException {
        // The cast relies on the reader returning a ControllerIdDO for that class; a null read is
        // still cached as is.
        ControllerIdDO controllerIdDO = (ControllerIdDO)reader.readEntry(ControllerIdDO.class);
        // Reading only registers the entry here. Nothing is put into restoredData until
        // restoreObject runs.
        ValueCache.put(RestoreKey.CONTROLLER_ID, controllerIdDO);
    }

    @Override
    public void restore(Object params, String[] excludedIds, Map<RestoreKey, Object> restoredData) throws IOException {
        ControllerIdDO controllerIdDO = (ControllerIdDO) params;
        // A null controller id fails the whole restore. Only the id string is recorded, not the
        // entity.
        if (controllerIdDO != null) {
            LOGGER.debug("controllerId is {}", controllerIdDO.getControllerId());
            restoredData.put(RestoreKey.CONTROLLER_ID, controllerIdDO.getControllerId());
        }
        else {
            // This overload declares only IOException yet throws RestoreException, so
            // RestoreException must be an unchecked exception.
            throw new RestoreException("can not read controllerID from backup file");
        }
    }
}
