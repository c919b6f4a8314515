/*
 * Compatibility migration that clears roleName on every stored user. init fetches the user
 * repository from the Spring context, and upgrade depends on that having run first. upgrade then
 * sets roleName to null and saves each user individually.
 */
package com.jaltatia.omada.service.user.migration;

import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;

import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 兼容性迁移操作: 清除所有用户信息中的roleName.
 *
 * */
public class RoleNameClearMigration extends CompatibleBase {

  private UserRepository userRepository;

  public RoleNameClearMigration(CompatibilityContext ctx) {
    super(ctx);
  }

  protected void init() {
    userRepository = (UserRepository) SpringContextHolder.getBean(UserRepository.class);
  }

  /**
   * 清除用户信息的roleName
   * */
  public void upgrade() {
    List<UserDO> users = (List<UserDO>) userRepository.findAll();
    // An empty or null list returns early, since Spring's CollectionUtils.isEmpty accepts null.
    if (CollectionUtils.isEmpty(users)) {
      return;
    }
    users.forEach(user -> {
      // Every user is saved, including those whose roleName was already null.
      user.setRoleName(null);
      userRepository.save(user);
    });
  }
}
