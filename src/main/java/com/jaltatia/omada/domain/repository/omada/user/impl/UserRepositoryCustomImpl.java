/*
 * Custom fragment for users with an empty body, so FilterRepository typed to UserDO supplies the
 * getByFilters and getGrid methods.
 */
package com.jaltatia.omada.domain.repository.omada.user.impl;

import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepositoryCustom;

public class UserRepositoryCustomImpl extends FilterRepository<UserDO> implements UserRepositoryCustom {
}
