/*
 * Spring Data repository for users keyed by String id, with CRUD, paging and sorting. Its queries
 * are derived from method names to look users up by name, email, role, account or site. The filter
 * and grid queries come from UserRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.user;

import com.jaltatia.omada.domain.entity.omada.user.UserDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends UserRepositoryCustom, CrudRepository<UserDO, String>, PagingAndSortingRepository<UserDO, String> {

    /**
     * Single result: null when no user has the name, and Spring Data fails if several match.
     */
    UserDO findByName(String name);

    List<UserDO> findByEmail(String email);

    List<UserDO> findByLastSite(String lastViewSiteKey);

    /**
     * Single result, so more than one user with this role type makes the call fail.
     */
    UserDO findByRoleType(int roleType);

    List<UserDO> findByRoleTypeIn(Collection<Integer> roleTypeCol);

    /**
     * Deletes every user whose role type is in the collection.
     */
    void deleteByRoleTypeIn(Collection<Integer> roleTypeCol);

    UserDO findByAccountId(String accountId);

    boolean existsByRoleType(int roleType);

    boolean existsByName(String name);

    /**
     * Users holding the site key whose alert and verified flags are both true and whose email is
     * not null.
     */
    List<UserDO> findBySiteKeysContainsAndAlertIsTrueAndVerifiedIsTrueAndEmailIsNotNull(String key);

    List<UserDO> findBySiteKeysContains(String key);

    List<UserDO> findByAllSite(Boolean allSite);

    List<UserDO> findByRoleTypeInAndAlertIsTrueAndEmailIsNotNull(Collection<Integer> roleTypeCol);

    /**
     * Returns a boxed Integer rather than the long used by countByFilters.
     */
    Integer countByRoleType(Integer roleType);

}
