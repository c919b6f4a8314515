/*
 * Compatibility migration that lowercases the stored email of every user. init fetches the user
 * repository from the Spring context, and upgrade depends on that having run first. upgrade then
 * rewrites each user that has an email and saves them one by one.
 */
package com.jaltatia.omada.service.user.migration;

import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.util.CollectionUtils;

/**
 * 兼容性迁移操作: 将所有用户的邮箱转换为小写.
 *
 * */
public class EmailLowercaseMigration extends CompatibleBase {

  private UserRepository userRepository;

  public EmailLowercaseMigration(CompatibilityContext ctx) {
    super(ctx);
  }

  protected void init() {
    userRepository = (UserRepository) SpringContextHolder.getBean(UserRepository.class);
  }

  public void upgrade() {
    List<UserDO> users = (List<UserDO>) userRepository.findAll();
    // An empty or null list returns early, since Spring's CollectionUtils.isEmpty accepts null.
    if (CollectionUtils.isEmpty(users)) {
      return;
    }
    users.forEach(user -> {
      // Users with a null email are skipped and not saved. Every other user is saved even if its
      // email was already lowercase; for example, "Ab@C" becomes "ab@c".
      Optional.ofNullable(user.getEmail()).ifPresent(email -> {
        user.setEmail(email.toLowerCase());
        userRepository.save(user);
      });
    });
  }
}
