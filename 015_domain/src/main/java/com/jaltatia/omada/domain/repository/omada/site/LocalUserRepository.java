package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocalUserRepository extends LocalUserRepositoryCustom, MongoRepository<LocalUserDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    List<LocalUserDO> findAllBySiteAndRateLimitId(String site, String rateLimitId);

    List<LocalUserDO> findAllBySiteAndTrafficLimitFrequency(String site, Integer trafficLimitFrequency);

    List<LocalUserDO> findBySiteAndPortalId(String site, String portalId);

    List<LocalUserDO> findBySiteAndPortalIds(String site, Collection<String> portalIds);

    LocalUserDO findBySiteAndUserName(String site, String userName);
}
