/*
 * Snapshots and clears controller user accounts around a restore. clear deletes only users whose
 * role code is the SYSTEM_ADMIN or SYSTEM_VIEWER code. saveSnapshot keeps those users plus users
 * of every role type that CloudHttpHelper reports, so the snapshot can hold users that clear did
 * not remove. restoreSnapshot saves each snapshot entry again.
 */
package com.jaltatia.omada.service.user.backup.restore;

import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.constant.UserRole;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class UserRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private UserRepository userRepository;

    public void clear() {
        List<UserDO> users = userRepository.findByRoleTypeIn(adminAndOperatorRoleTypes());
        if (!CollectionUtils.isEmpty(users)) {
            // Users are deleted one at a time from the fetched list.
            users.forEach(user -> userRepository.delete(user));
        }
    }

    public void saveSnapshot(Map<RestoreKey, Object> dataMap) {
        List<UserDO> users = userRepository.findByRoleTypeIn(allRoleTypes());
        if (!CollectionUtils.isEmpty(users)) {
            dataMap.put(RestoreKey.USERS, users);
        }
    }

    public void restoreSnapshot(Map<RestoreKey, Object> dataMap) {
        // The cast is unchecked. A missing key gives null, which Spring's CollectionUtils.isEmpty
        // treats as empty, so nothing is saved.
        List<UserDO> users = (List<UserDO>) dataMap.get(RestoreKey.USERS);
        if (!CollectionUtils.isEmpty(users)) {
            users.forEach(user -> userRepository.save(user));
        }
    }

    /**
     * Builds a new two-element list of role codes on each call.
     */
    private List<Integer> adminAndOperatorRoleTypes() {
        List<Integer> roleTypes = new ArrayList<>(2);
        roleTypes.add(UserRole.SYSTEM_ADMIN.getCode());
        roleTypes.add(UserRole.SYSTEM_VIEWER.getCode());
        return roleTypes;
    }

    private List<Integer> allRoleTypes() {
        // The list is newly built on each call, so appending the cloud role types here leaves the
        // list used by clear unchanged.
        List<Integer> roleTypes = adminAndOperatorRoleTypes();
        roleTypes.addAll(CloudHttpHelper.getCloudRoleTypes());
        return roleTypes;
    }

}
