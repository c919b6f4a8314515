/*
 * Writes system admin and system viewer accounts into a backup under the users restore key. backup
 * loads those users, strips the admin permission value from each user's permissions, then writes
 * the list. If no users match, nothing is written.
 */
package com.jaltatia.omada.service.user.backup.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.constant.DeviceEnums;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.constant.RestoreKey;
@KeepClassNameAndSetter
public class UserBackupUnit extends BackupUnit {

    @Autowired
    private UserRepository userRepository;

    /**
     * Only the two role codes from getBackupRoleTypes are selected, so users with any other role
     * never reach the backup.
     */
    public void backup(BackupWriter writer) throws IOException {
        List<UserDO> userDOList = userRepository.findByRoleTypeIn(getBackupRoleTypes());
        if (!CollectionUtils.isEmpty(userDOList)) {
            // The permission is removed from the loaded entities before writing, so the written
            // list lacks it; nothing here saves that change back through the repository.
            removeAdminPermission(userDOList);
            writer.write(RestoreKey.USERS.getKey(), userDOList);
        }
    }

    private void removeAdminPermission(List<UserDO> userDOList) {
        for (UserDO userDO : userDOList) {
            // The null-or-empty check skips users without permissions, and remove leaves the
            // collection unchanged when the admin value is absent.
            if (!CollectionUtils.isEmpty(userDO.getPermissions())) {
                userDO.getPermissions().remove(DeviceEnums.ADMIN_PERMISSION.getValue());
            }
        }
    }

    private List<Integer> getBackupRoleTypes() {
        // Sized for exactly the two role codes it holds.
        List<Integer> roleTypes = new ArrayList<>(2);
        roleTypes.add(UserRole.SYSTEM_ADMIN.getCode());
        roleTypes.add(UserRole.SYSTEM_VIEWER.getCode());
        return roleTypes;
    }
}
