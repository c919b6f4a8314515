/*
 * Converts user and operator records from an older backup format into current entities. restore
 * reads the user, privilege and operator lists from the object map by BackupKey. Without
 * privileges it returns before anything is saved. Each user or operator whose name is not yet in
 * its repository is built from the backup fields, gets site keys from the privileges that match
 * its name, and is saved. Users also get a role derived from their old role name. Names that
 * already exist are skipped, not merged.
 */
package com.jaltatia.omada.service.user.backup.restore;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.OperatorOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.PrivilegeOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.UserOverdue;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class UserRestoreUnitV30100 extends OverdueRestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(UserRestoreUnitV30100.class);

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;

    /**
     * These are the old role names that applyRole recognises. Both "administrator" and "operator"
     * map to SYSTEM_ADMIN, and "observer" maps to SYSTEM_VIEWER.
     */
    private static final String ADMIN_ROLE = "administrator";
    private static final String OPERATOR_ROLE = "operator";
    private static final String OBSERVER_ROLE = "observer";

    @Override
    public void restore(ImmutableMap<String, Object> objectMap) throws RestoreException {
        ImmutableList<UserOverdue> users = (ImmutableList<UserOverdue>) objectMap.get(BackupKey.KEY_USER.getValue());
        ImmutableList<PrivilegeOverdue> privileges = (ImmutableList<PrivilegeOverdue>) objectMap.get(BackupKey.KEY_PRIVILEGE.getValue());
        // Privileges supply every record's site list, so a backup without them restores neither
        // users nor operators.
        if (CollectionUtils.isEmpty(privileges)) {
            return;
        }
        if (!CollectionUtils.isEmpty(users)) {
            for (UserOverdue uo : users) {
                UserDO user = userRepository.findByName(uo.getName());
                if (user != null) { //用户名已存在
                    continue;
                }
                user = new UserDO();
                user.setName(uo.getName());
                user.setPassword(uo.getPassword());
                user.setEmail(uo.getEmail());
                // Restored users are marked verified and have alerts turned on. allSite is false,
                // and their site keys are filled in from the privilege list below.
                user.setVerified(true);
                user.setAllSite(false);
                user.setLastSite(uo.getLastSite());
                user.setCreatedTime(uo.getCreatedTime());
                user.setAlert(true);
                // A role name matching none of the three constants leaves the role type, role name
                // and permissions unset.
                applyRole(user, uo.getRoleName());
                assignSiteKeys(user, privileges);
                userRepository.save(user);
            }
        }
        ImmutableList<OperatorOverdue> operators = (ImmutableList<OperatorOverdue>) objectMap.get(BackupKey.KEY_OPERATOR.getValue());
        // Operators are handled only after all users are done, so an empty operator list ends
        // restore with the users already saved.
        if (CollectionUtils.isEmpty(operators)) {
            return;
        }
        for (OperatorOverdue oo : operators) {
            HotspotOperatorDO hotspotOperatorDO = hotspotOperatorRepository.findByName(oo.getName());
            if (hotspotOperatorDO != null) { //用户名已存在
                continue;
            }
            hotspotOperatorDO = new HotspotOperatorDO();
            hotspotOperatorDO.setName(oo.getName());
            hotspotOperatorDO.setPassword(oo.getPassword());
            hotspotOperatorDO.setNote(oo.getNote());
            hotspotOperatorDO.setCreatedTime(oo.getCreatedTime());
            hotspotOperatorDO.setLastSite(oo.getLastSite());
            assignSiteKeys(hotspotOperatorDO, privileges);
            hotspotOperatorRepository.save(hotspotOperatorDO);
        }
    }

    /**
     * Sets the role code and label from UserRole. Admin and operator names get permissions built
     * with the options (true, true, false). Observer gets the default permissions of
     * SYSTEM_VIEWER.
     */
    private void applyRole(UserDO user, String roleName) {
        switch (roleName) {
            case ADMIN_ROLE:
            case OPERATOR_ROLE:
                UserRole adminRole = UserRole.SYSTEM_ADMIN;
                user.setRoleType(adminRole.getCode());
                user.setRoleName(adminRole.getLabel());
                user.setPermissions(UserRole.getPermissionsWithOptions(true, true, false));
                break;
            case OBSERVER_ROLE:
                UserRole operatorRole = UserRole.SYSTEM_VIEWER;
                user.setRoleType(operatorRole.getCode());
                user.setRoleName(operatorRole.getLabel());
                user.setPermissions(UserRole.getPermissions(operatorRole));
                break;
            default:
                break;
        }
    }

    /**
     * Collects the site name of every privilege whose user name equals the owner's name. For
     * example, privileges (userA, site1), (userB, site2) and (userA, site3) give userA [site1,
     * site3]. An owner with no match gets an empty list. The owner must be a UserDO or a
     * HotspotOperatorDO, because any other type fails the cast.
     */
    private void assignSiteKeys(Object owner, ImmutableList<PrivilegeOverdue> privileges) {
        List<String> siteKeys = new ArrayList<>();
        for (PrivilegeOverdue privilege : privileges) {
            String ownerName = owner instanceof UserDO ? ((UserDO) owner).getName() : ((HotspotOperatorDO) owner).getName();
            if (ownerName.equals(privilege.getUserName())) {
                siteKeys.add(privilege.getSiteName());
            }
        }
        // The list is set even when it is empty, replacing the entity's site keys instead of
        // adding to them.
        if (owner instanceof UserDO) {
            ((UserDO) owner).setSiteKeys(siteKeys);
        } else {
            ((HotspotOperatorDO) owner).setSiteKeys(siteKeys);
        }
    }

}
