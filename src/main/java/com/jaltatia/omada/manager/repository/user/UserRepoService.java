package com.jaltatia.omada.manager.repository.user;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;

import java.util.List;

/**
 * Lookups by name, email, id, phone, account or token each return a single UserDO. The
 * implementation decides what is returned when nothing matches.
 */
public interface UserRepoService {
    List<UserDO> findAll();

    UserDO findByName(String username);

    UserDO findByEmail(String email);

    UserDO findByUserId(String id);

    List<UserDO> findAllByRole(String roleName);

    OperationResponse changePassword(String id, String password);

    UserDO findByPhone(String phone);

    UserDO findByAccount(String account);

    UserDO findCurrentUser();

    boolean isCurrentUserAdmin();

    Grid<UserDO> findPage(QueryData q);

    /**
     * 列出该groupId所属的User
     *
     * @param groupId managedGroupId
     * @return 该groupId所属的User
     */
    List<UserDO> findAllByGroup(String groupId);

    /**
     * 列出所有启用状态的User
     *
     * @return 启用状态的User列表
     */
    List<UserDO> findAllActive();

    /**
     * 通过token，获取对应user
     *
     * @param token token
     * @return user
     */
    UserDO findByToken(String token);

    /**
     * Saves siteKey as the user's last site, and as the site of the current session.
     */
    OperationResponse updateLastSite(String username, String siteKey);
}
