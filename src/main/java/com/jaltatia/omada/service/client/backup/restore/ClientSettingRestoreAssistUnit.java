/*
 * Clears client settings in three places: stored client records through the repository, then two
 * static caches, the real-time client cache and the client setting cache. The caches are not
 * injected, so this unit reaches them directly.
 */
package com.jaltatia.omada.service.client.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientSettingRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private ClientRepository clientRepository;

    public void clear() {
        clientRepository.deleteAll();
        RealTimeClientCache.clearAll();
        ClientSettingCache.removeAll();
    }

}
