/*
 * Restores users from a backup in two steps. The reader-based restore reads UserDO entries and
 * puts them in ValueCache under USERS. The Object-based restore casts its argument to a user list
 * and saves each user whose name is not already stored. No quota limits how many users are saved.
 */
package com.jaltatia.omada.service.user.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.cache.ValueCache;
@KeepClassNameAndSetter
public class UserRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private UserRepository userRepository;

    public void restore(BackupReader reader, String[] fileNames, Map<RestoreKey, Object> dataMap) throws IOException {
        List<UserDO> users = reader.readList(UserDO.class);
        ValueCache.put(RestoreKey.USERS, users);
    }

    public void restore(Object object, String[] fileNames, Map<RestoreKey, Object> dataMap) throws IOException {
        List<UserDO> users = (List<UserDO>) object;
        // Spring's CollectionUtils.isEmpty treats null as empty, so a missing or empty list saves
        // nothing.
        if (!CollectionUtils.isEmpty(users)) {
            users.forEach(user -> {

                // skip users whose name already exists
                if (userRepository.findByName(user.getName()) == null) {
                    userRepository.save(user);
                }

            });
        }
    }

}
