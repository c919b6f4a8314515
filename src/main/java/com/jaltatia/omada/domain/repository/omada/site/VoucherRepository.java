/*
 * Spring Data MongoDB repository for vouchers. It combines derived queries, two string queries on
 * the portals field and the custom cleanup and selection queries from VoucherRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface VoucherRepository extends VoucherRepositoryCustom, MongoRepository<VoucherDO, String> {

    long countBySite(String site);

    /**
     * count = true returns the number of matches: vouchers in the site whose portals share at
     * least one of the given ids.
     */
    @Query(value = "{'site': ?0, 'portals': {'$in': ?1}}", count = true)
    long countBySiteAndPortalIds(String site, Collection<String> portalIds);

    void deleteBySite(String site);

    void deleteBySiteAndId(String site, String id);

    List<VoucherDO> findAllBySiteAndTrafficLimitFrequency(String site, Integer trafficLimitFrequency);

    /**
     * Not filtered by site; throws when several sites hold the same code.
     */
    VoucherDO findByCode(String code);

    VoucherDO findBySiteAndCode(String site, String code);

    /**
     * Returns an Optional rather than null when there is no match.
     */
    Optional<VoucherDO> findBySiteAndId(String site, String id);

    /**
     * When portals is an array, an equality test matches any voucher that lists portalId among its
     * elements.
     */
    @Query("{'site': ?0, 'portals': ?1}")
    List<VoucherDO> findBySiteAndPortalId(String site, String portalId);

    List<VoucherDO> findBySiteAndRateLimitId(String site, String rateLimitId);
}
