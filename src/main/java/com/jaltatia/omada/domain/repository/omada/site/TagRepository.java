/*
 * Spring Data MongoDB derived queries over tags, keyed by site and by the member field.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.TagDO;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TagRepository extends MongoRepository<TagDO, String> {

    long countBySite(String site);

    List<TagDO> findBySite(String site);

    /**
     * Spring Data groups this as (site and id in ids) or (member contains member); the member
     * branch carries no site condition.
     */
    List<TagDO> findBySiteAndIdInOrMemberContaining(String site, Collection<String> ids, String member);

    List<TagDO> findBySiteAndMemberContaining(String site, String member);

    TagDO findBySiteAndName(String site, String name);

    /**
     * Is compares the whole member value to the set, unlike the element test that MemberContaining
     * does.
     */
    void removeBySiteAndMemberIs(String site, Set<String> member);
}
