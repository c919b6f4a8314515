/*
 * Hand-written auth record operations that AuthRecordRepository gains by extending this interface.
 * Spring Data routes a fragment's methods to its implementation instead of deriving them from the
 * name. So every method here runs the custom code, even where its name reads like a derived query.
 */
package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * Queries implemented by AuthRecordRepositoryCustomImpl.
 */
public interface AuthRecordRepositoryCustom {

    /**
     * Same shape as FilterRepository.getGrid: it takes the Grid that carries filters and paging,
     * and returns a Grid.
     */
    Grid<AuthRecordDO> getGrid(Grid<AuthRecordDO> grid);

    void invalidRecordsByEnd(long end);

    AuthRecordDO invalidRecordByIdAndValidIsTrue(String id);

    List<AuthRecordDO> findValidAndAcctEnableRecords();

    void updateClientNameBySiteAndMac(String siteKey, String clientMac, String clientName);

    List<AuthRecordDO> findAndDeleteBySsid(String siteKey, String ssidName, String wlanId);

    List<AuthRecordDO> findAndDeleteByWlanId(String siteKey,String wlanId);

    long countBySiteAndWlanIdAndSsidNamesAndValidIsTrueAndAcctEnable(String siteKey, String wlanId, List<String> ssidNames);

    long countBySiteAndVidsAndValidIsTrueAndAcctEnable(String siteKey,Collection<Integer> vids);

    long countBySiteAndValidIsTrueAndAcctEnable(String siteKey);

    /**
     * These three take a Spring Pageable, while findBySiteAndStartBetweenWithPage takes the
     * project's QueryPage; the two paging types are not interchangeable.
     */
    List<AuthRecordDO> findBySiteAndWlanIdAndSsidNamesAndValidIsTrueAndAcctEnable(Pageable page, String siteKey, String wlanId, List<String> ssidNames);

    List<AuthRecordDO> findySiteAndVidsAndValidIsTrueAndAcctEnable(Pageable page, String siteKey, Collection<Integer> vids);

    List<AuthRecordDO> findBySiteAndValidIsTrueAndAcctEnable(Pageable page, String siteKey);

    void updateClientTrafficToZero();

    /**
     * These take a prebuilt Query, so the caller supplies the criteria.
     */
    void updateMulti(Query query, Update update);

    long countByQuery(Query query);

    long countRadAcctRecords();

    List<AuthRecordDO> findRadAcctRecordList(Pageable page);

    List<AuthRecordDO> getByQuery(Query query);

    void stopRadAcct(List<AuthRecordDO> authRecordList, long stopTime);

    void updateRadiusAcctInfo(AuthRecordDO authRecord);

    /**
     * authType is the PortalAuthType enum here, whereas the derived queries of
     * AuthRecordRepository take it as an Integer.
     */
    void updateValidBySiteAndAuthTypeAndWlanIdAndSsidName(boolean valid, String site, PortalAuthType authType, String wlanId, Collection<String> ssidNames);

    List<AuthRecordDO> findBySiteAndStartBetweenWithPage(String siteKey, long start, long end, QueryPage page);

    void updateWirelessInfoBySiteAndClientMacAndVid(String siteKey,String clientMac,Integer vid,boolean valid, String ssidName, String wlanId);

    void updateTerminalCauseByIds(List<String> ids,int cause);

    void updateTerminalCauseById(String id,int cause);

    long clearOldestInvalid(int num);

    AuthRecordDO findAndExtend(String id, long end, long extendPeriod, boolean newValid);

    /**
     * Declared here rather than in AuthRecordRepository, so Spring Data does not derive the
     * underscore path; the custom implementation decides the query.
     */
    List<AuthRecordDO> findByValidIsTrueAndRadiusClientInfo_AcctSessionId(String acctSessionId);

    List<AuthRecordDO> findByValidIsTrueAndRadiusClientInfo_Username(String username);
}
