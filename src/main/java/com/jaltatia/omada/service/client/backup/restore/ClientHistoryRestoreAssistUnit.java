/*
 * Supplies the clear step for client history restore. Its only work is to have the history
 * repository recreate its collection, which the history restore unit later fills through the same
 * repository type.
 */
package com.jaltatia.omada.service.client.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientHistoryRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private ClientHistoryRepository historyRepository;

    public void clear() {
        historyRepository.recreateCollection();
    }

}
