/*
 * Repository of auth records. Spring Data derives each declared query from its method name and
 * joins the hand-written methods of AuthRecordRepositoryCustom into the same bean. An underscore
 * steps into a nested property, so LocalUser_UserName queries localUser.userName. IsTrue and
 * IsFalse compare valid with a fixed value instead of a parameter.
 */
package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.AuthRecordDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthRecordRepository extends AuthRecordRepositoryCustom, MongoRepository<AuthRecordDO, String> {

    Integer countAllBySiteAndSmsTokenIdAndValidIsTrue(String site, String smsTokenId);

    long countBySite(String site);

    /**
     * Between bounds are exclusive in derived MongoDB queries: with 100 and 200, records starting
     * at exactly 100 or 200 are not counted.
     */
    long countBySiteAndStartBetween(String site, Long startStart, Long startEnd);

    void deleteBySite(String site);

    /**
     * With no OrderBy, findFirst returns whichever match the database yields first, or null when
     * nothing matches.
     */
    AuthRecordDO findFirstByClientMacAndSsidNameAndWlanIdAndSiteAndAuthType(String clientMac, String ssidName, String wlanId, String site, Integer authType);

    boolean existsByClientMacAndSiteAndPortalIdAndAuthTypeAndStartBetween(String clientMac, String site, String portalId, Integer authType, Long startStart, Long startEnd);

    /**
     * Deletes invalid records whose start is strictly below the argument; valid records are kept
     * whatever their age.
     */
    void deleteByStartLessThanAndValidIsFalse(Long start);

    List<AuthRecordDO> findByClientMacAndSiteAndApMacNotNullAndValidIsTrue(String clientMac, String site);

    List<AuthRecordDO> findByClientMacAndSiteAndSsidNameAndWlanIdAndValidIsTrue(String clientMac, String site, String ssidName, String wlanId);

    List<AuthRecordDO> findByClientMacAndSiteAndValidIsTrue(String clientMac, String site);

    List<AuthRecordDO> findByClientMacAndSiteAndVidAndValidIsTrue(String clientMac, String site, Integer vid);

    List<AuthRecordDO> findByClientMacAndValidIsTrue(String clientMac);

    List<AuthRecordDO> findByIpAndValidIsTrue(String ip);

    List<AuthRecordDO> findBySiteAndAuthTypeAndValid(String site, Integer authType, Boolean valid);

    List<AuthRecordDO> findBySiteAndLocalUser_UserNameAndValid(String site, String userName, Boolean valid);

    List<AuthRecordDO> findBySiteAndPortalId(String site, String portalId);

    List<AuthRecordDO> findBySiteAndSmsTokenIdAndValidIsTrue(String site, String smsTokenId);

    List<AuthRecordDO> findBySiteAndVoucher_CodeAndValid(String site, String code, Boolean valid);

    /**
     * In parameters become $in clauses, so an empty collection matches no record.
     */
    List<AuthRecordDO> findBySiteAndValidIsTrueAndSsidNameInAndWlanIdAndAuthTypeIn(String site, Collection<String> ssidNames, String wlanId, Collection<Integer> authTypes);

    List<AuthRecordDO> findBySiteAndValidIsTrueAndVidInAndAuthTypeIn(String site, Collection<Integer> vids, Collection<Integer> authTypes);

    List<AuthRecordDO> findByValidIsTrueAndEndLessThan(Long end);
}
