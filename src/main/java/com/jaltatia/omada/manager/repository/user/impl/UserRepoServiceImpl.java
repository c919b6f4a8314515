/*
 * Wraps the user repository with null-guarded lookups, rules for choosing among several users that
 * share an email, and a few writes. Email-based lookups normalize the input with StringUtil before
 * querying, then pick a match by whether its role is reserved. findByNameOrEmail tries the exact
 * name first and falls back to the email rule, and changePassword builds on it. updateLastSite
 * saves the entity before copying the site into the session cache, and paging adds a name sort
 * before the grid query.
 */
package com.jaltatia.omada.manager.repository.user.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class UserRepoServiceImpl implements UserRepoService {

    private static final Logger logger = LoggerFactory.getLogger(UserRepoServiceImpl.class);

    /**
     * Filled by Spring field injection, so this class only works as a managed bean; constructed by
     * hand, every method fails on this null field.
     */
    @Autowired
    private UserRepository userRepository;

    @Override
    public List<UserDO> findAll() {
        List<UserDO> users = Lists.newArrayList(userRepository.findAll());
        // Empty results become an immutable empty list, while non-empty results are a mutable
        // ArrayList, so callers must not add to the result.
        if (users.isEmpty()) {
            return Collections.emptyList();
        }
        return users;
    }

    @Override
    public UserDO findById(String key) {
        if (key == null) return null;
        return userRepository.findById(key).orElse(null);
    }

    @Override
    public UserDO findByName(String name) {
        if (name == null) return null;
        return userRepository.findByName(name);
    }

    @Override
    public UserDO findByEmail(String email) {
        if (email == null) return null;
        List<UserDO> users = userRepository.findByEmail(StringUtil.normalize(email));
        if (CollectionUtils.isEmpty(users)) return null;
        // Prefer a user with a reserved role; otherwise fall back to the last match
        UserDO userDO = new UserDO();
        for (UserDO user : users) {
            userDO = user;
            if (UserRole.isReservedRole(user.getRoleType())) {
                break;
            }
        }
        return userDO;
    }

    @Override
    public UserDO findByUserId(String userId) {
        if (userId == null) return null;
        // Despite the parameter name, the query is by normalized email; it returns the first match
        // whose role is not reserved, or null when every match is reserved.
        List<UserDO> users = userRepository.findByEmail(StringUtil.normalize(userId));
        if (CollectionUtils.isEmpty(users)) return null;
        for (UserDO user : users) {
            if (UserRole.isReservedRole(user.getRoleType())) {
                continue;
            }
            return user;
        }
        return null;
    }

    @Override
    public List<UserDO> findAllNonReservedByEmail(String email) {
        if (email == null) return Collections.emptyList();
        List<UserDO> users = userRepository.findByEmail(StringUtil.normalize(email));
        // Filters the list returned by the repository in place rather than copying it.
        users.removeIf(user -> UserRole.isReservedRole(user.getRoleType()));
        return users;
    }

    @Override
    public OperationResponse changePassword(String userKey, String newPassword) {
        // Name lookup is tried before email, so the same email preference rule as findByEmail
        // decides which user gets the new password.
        UserDO user = findByNameOrEmail(userKey);
        if (user == null) {
            logger.warn("User {} does not exist", userKey);
            return new OperationResponse(ErrorCode.DELETE_USER_NOT_EXIST);
        }
        user.setPassword(newPassword);
        userRepository.save(user);
        return OperationResponse.SUCCESS;
    }

    @Override
    public UserDO findByAccount(String account) {
        // Unlike the other finders, this has no null guard before normalizing.
        return userRepository.findByAccountId(StringUtil.normalize(account));
    }

    @Override
    public UserDO findCurrentUser() {
        return userRepository.findByRoleType(UserRole.CLOUD_ROOT.getCode());
    }

    @Override
    public boolean existsSystemRoot() {
        return userRepository.existsByRoleType(UserRole.SYSTEM_ROOT.getCode());
    }

    @Override
    public Grid<UserDO> findPage(QueryData queryData) {
        // Mutates the caller's QueryData: with no sorts, name ascending becomes the only sort;
        // otherwise the existing sorts are kept and addComplianceSort is applied for name.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort(new QuerySort("name", SortDirection.ASC));
        } else {
            queryData.addComplianceSort("name");
        }
        Grid<UserDO> grid = new Grid<>(queryData);
        return userRepository.getGrid(grid);
    }

    @Override
    public List<UserDO> findAlertUsersBySite(String groupKey) {
        return userRepository.findBySiteKeysContainsAndAlertIsTrueAndVerifiedIsTrueAndEmailIsNotNull(groupKey);
    }

    @Override
    public List<UserDO> findAlertAdmins() {
        // Covers both ADMIN and MASTER, while findCurrentUser looks at CLOUD_ROOT only.
        return userRepository.findByRoleTypeInAndAlertIsTrueAndEmailIsNotNull(Sets.newHashSet(UserRole.SYSTEM_ADMIN.getCode(), UserRole.SYSTEM_ROOT.getCode()));
    }

    @Override
    public UserDO findByNameOrEmail(String type) {
        // A user whose name equals the given text wins over any user whose email matches it; email
        // lookup runs only when the name lookup returns null.
        UserDO user = userRepository.findByName(type);
        if (user != null) {
            return user;
        }
        return findByEmail(type);
    }

    @Override
    public OperationResponse updateLastSite(String username, String siteKey) {
        // A null username yields null here, so it is reported as a missing user.
        UserDO user = findByName(username);
        if (user == null) {
            logger.warn("User {} does not exist", username);
            return new OperationResponse(ErrorCode.DELETE_USER_NOT_EXIST);
        }
        user.setLastSite(siteKey);
        userRepository.save(user);
        // The session cache is updated only after the save call returns, so a save that throws
        // leaves the session's last site unchanged.
        SessionCache.setLastSite(SessionCache.getCurrentSessionId(), siteKey);
        return OperationResponse.SUCCESS;
    }

}
