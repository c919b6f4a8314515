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

    List<UserDO> findAllNonReservedByEmail(String email);

    OperationResponse changePassword(String id, String password);

    UserDO findById(String id);

    UserDO findByAccount(String account);

    UserDO findCurrentUser();

    boolean existsSystemRoot();

    Grid<UserDO> findPage(QueryData q);

    /**
     * 列出该站点下开启告警邮件的User
     *
     * @param siteKey 站点
     * @return 该站点下开启告警邮件的User
     */
    List<UserDO> findAlertUsersBySite(String siteKey);

    /**
     * 列出开启告警邮件的管理员User
     *
     * @return 开启告警邮件的管理员User列表
     */
    List<UserDO> findAlertAdmins();

    /**
     * 通过用户名或邮箱，获取对应user
     *
     * @param nameOrEmail 用户名或邮箱
     * @return user
     */
    UserDO findByNameOrEmail(String nameOrEmail);

    /**
     * Saves siteKey as the user's last site, and as the site of the current session.
     */
    OperationResponse updateLastSite(String username, String siteKey);
}
