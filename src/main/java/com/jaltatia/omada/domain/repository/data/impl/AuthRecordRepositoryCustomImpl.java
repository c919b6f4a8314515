/*
 * Custom MongoDB operations on authentication records, run through the mongoTemplate inherited
 * from DataFilterRepository. Records carry a valid flag and an end time, and most methods either
 * flip valid, move end, or read and update the nested radius_client_info accounting state. Each
 * counting method has a paged finder with the same criteria, so a caller can get a total and then
 * fetch pages of that same set. Bulk changes go through updateMulti, single-record changes through
 * updateFirst or the atomic findAndModify. Once stopRadAcct turns accounting off for a record,
 * updateRadiusAcctInfo no longer touches it, because that method requires acct_enable to be true.
 */
package com.jaltatia.omada.domain.repository.data.impl;

import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepositoryCustom;
import com.jaltatia.omada.domain.repository.filter.DataFilterRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class AuthRecordRepositoryCustomImpl extends DataFilterRepository<AuthRecordDO> implements AuthRecordRepositoryCustom {

    @Override
    public void invalidRecordsByEnd(long end) {
        // Marks each still-valid record whose end is strictly before the cutoff as invalid; with
        // end=1000 a record ending at 999 is invalidated while one ending at 1000 stays valid.
        // Records that are already invalid are left out so they are not rewritten.
        Query query = Query.query(Criteria.where("valid").is(true).and("end").lt(end));
        mongoTemplate.updateMulti(query, Update.update("valid", false), AuthRecordDO.class);
    }

    @Override
    public AuthRecordDO invalidRecordByIdAndValidIsTrue(String id) {
        Query query = Query.query(Criteria.where("_id").is(id).and("valid").is(true));
        // findAndModify matches and updates in one atomic step, so when two callers race on the
        // same id only one gets a record back. The other gets null, as does a missing or
        // already-invalid id. The record returned is its state before valid was cleared, since no
        // options ask for the new document.
        return mongoTemplate.findAndModify(query, Update.update("valid", false), AuthRecordDO.class);
    }

    @Override
    public List<AuthRecordDO> findValidAndAcctEnableRecords() {
        Query query = new Query();
        query.addCriteria(Criteria.where("valid").is(true));
        // Separate addCriteria calls on different keys are combined with AND, so only records that
        // are both valid and accounting-enabled are returned.
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        return getByQuery(query);
    }

    @Override
    public void updateClientNameBySiteAndMac(String siteKey, String clientMac, String clientName) {
        // Every record for that MAC on the site is renamed, whether it is valid or not.
        Query query = Query.query(Criteria.where("site").is(siteKey).and("client_mac").is(clientMac));
        mongoTemplate.updateMulti(query,
                Update.update("client_name", clientName),
                AuthRecordDO.class);
    }

    @Override
    public List<AuthRecordDO> findAndDeleteBySsid(String siteKey, String ssidName, String wlanId) {
        Query query = Query.query(Criteria.where("site").is(siteKey)
                .and("ssid_name").is(ssidName)
                .and("wlan_id").is(wlanId));
        // findAllAndRemove hands back the documents it deletes, so the caller can act on them
        // afterwards; a record is removed only if site, SSID name and WLAN id all match.
        return mongoTemplate.findAllAndRemove(query, AuthRecordDO.class);
    }

    @Override
    public List<AuthRecordDO> findAndDeleteByWlanId(String siteKey,String wlanId) {
        Query query = Query.query(Criteria.where("site").is(siteKey)
                .and("wlan_id").is(wlanId));
        // Unlike findAndDeleteBySsid, the SSID name is not checked, so every record on the WLAN is
        // removed and returned.
        return mongoTemplate.findAllAndRemove(query, AuthRecordDO.class);
    }

    @Override
    public long countBySiteAndWlanIdAndSsidNamesAndValidIsTrueAndAcctEnable(String siteKey, String wlanId, List<String> ssidNames){
        // Uses the same five criteria as
        // findBySiteAndWlanIdAndSsidNamesAndValidIsTrueAndAcctEnable, so this count is the total
        // behind its pages. An empty ssidNames list makes the $in match nothing, and the count is
        // 0.
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("wlan_id").is(wlanId));
        query.addCriteria(Criteria.where("ssid_name").in(ssidNames));
        query.addCriteria(Criteria.where("valid").is(true));
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        return mongoTemplate.count(query, AuthRecordDO.class);
    }

    @Override
    public long countBySiteAndVidsAndValidIsTrueAndAcctEnable(String siteKey,Collection<Integer> vids){
        // Pairs with findySiteAndVidsAndValidIsTrueAndAcctEnable; a record is counted when its vid
        // equals any member of vids.
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("vid").in(vids));
        query.addCriteria(Criteria.where("valid").is(true));
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        return mongoTemplate.count(query, AuthRecordDO.class);
    }

    @Override
    public long countBySiteAndValidIsTrueAndAcctEnable(String siteKey){
        // Pairs with findBySiteAndValidIsTrueAndAcctEnable, with no wlan_id or vid narrowing.
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("valid").is(true));
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        return mongoTemplate.count(query, AuthRecordDO.class);
    }

    @Override
    public List<AuthRecordDO> findBySiteAndWlanIdAndSsidNamesAndValidIsTrueAndAcctEnable(Pageable page, String siteKey, String wlanId, List<String> ssidNames) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("wlan_id").is(wlanId));
        query.addCriteria(Criteria.where("ssid_name").in(ssidNames));
        query.addCriteria(Criteria.where("valid").is(true));
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        // query.with applies the Pageable's skip, limit and sort; for page index 2 with size 20,
        // matches 40 to 59 are returned.
        query.with(page);
        return getByQuery(query);
    }
    @Override
    public List<AuthRecordDO> findySiteAndVidsAndValidIsTrueAndAcctEnable(Pageable page, String siteKey, Collection<Integer> vids) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("vid").in(vids));
        query.addCriteria(Criteria.where("valid").is(true));
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        query.with(page);
        return getByQuery(query);
    }
    @Override
    public List<AuthRecordDO> findBySiteAndValidIsTrueAndAcctEnable(Pageable page, String siteKey) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(siteKey));
        query.addCriteria(Criteria.where("valid").is(true));
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        query.with(page);
        return getByQuery(query);
    }
    @Override
    public void updateClientTrafficToZero(){
        // Only records with a positive upload or download are matched, so records already at zero
        // are not rewritten. Both counters are set to 0 in the same update.
        Query query = new Query(new Criteria().orOperator(
                        Criteria.where("upload").gt(0L),
                        Criteria.where("download").gt(0L)));
        mongoTemplate.updateMulti(query,Update.update("upload",0L).set("download",0L), AuthRecordDO.class);

    }

    @Override
    public void updateMulti(Query query, Update update) {
        // Used by stopRadAcct; the update is applied to every matching record, not just the first.
        mongoTemplate.updateMulti(query, update, AuthRecordDO.class);
    }


    @Override
    public long countByQuery(Query query) {
        return mongoTemplate.count(query, AuthRecordDO.class);
    }

    @Override
    public long countRadAcctRecords() {
        // Counts accounting-enabled records whatever their valid flag, giving the total behind
        // findRadAcctRecordList.
        Query query = new Query();
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        return countByQuery(query);
    }

    @Override
    public List<AuthRecordDO> findRadAcctRecordList(Pageable page) {
        Query query = new Query();
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        query.with(page);
        return getByQuery(query);
    }

    @Override
    public List<AuthRecordDO> getByQuery(Query query) {
        // Each finder that ends in getByQuery returns full AuthRecordDO documents, using whatever
        // paging and sort the query already carries.
        return mongoTemplate.find(query, AuthRecordDO.class);
    }

    @Override
    public void stopRadAcct(List<AuthRecordDO> authRecordList, long stopTime) {
        // 将参数转换为ID列表
        List ids = new ArrayList();
        // Only the ids are collected. An empty list yields an $in over no values, which updates
        // nothing.
        for (AuthRecordDO ardo : authRecordList){
            ids.add(ardo.getId());
        }
        Query query = new Query();
        query.addCriteria(Criteria.where("id").in(ids));
        Update update = new Update();
        // Switching acct_enable off also makes later updateRadiusAcctInfo calls skip these
        // records, since that method matches only when it is true.
        update.set("radius_client_info.acct_enable", false);
        update.set("radius_client_info.acct_phase", RadiusClientInfoDO.AccountingPhase.STOP.getPhase());
        update.set("radius_client_info.stop_time", stopTime);
        updateMulti(query, update);
    }

    @Override
    public void updateRadiusAcctInfo(AuthRecordDO authRecord) {
        Query query = new Query();
        query.addCriteria(Criteria.where("id").is(authRecord.getId()));
        // Because acct_enable must be true, an update built from an older in-memory copy cannot
        // change a record that stopRadAcct has already stopped.
        query.addCriteria(Criteria.where("radius_client_info.acct_enable").is(true));
        // The record must carry radius client info; if it is null, the first getter below throws
        // NullPointerException.
        RadiusClientInfoDO radiusClientInfo = authRecord.getRadiusClientInfo();
        Update update = new Update();
        // All seven accounting fields are overwritten from the in-memory object, so any field that
        // is null there is set to null in the stored record.
        update.set("radius_client_info.acct_enable", radiusClientInfo.getAcctEnable());
        update.set("radius_client_info.start_time", radiusClientInfo.getStartTime());
        update.set("radius_client_info.interim_update_last_time", radiusClientInfo.getInterimUpdateLastTime());
        update.set("radius_client_info.used_guest_last_up_time", radiusClientInfo.getUsedGuestLastUpTime());
        update.set("radius_client_info.stop_time", radiusClientInfo.getStopTime());
        update.set("radius_client_info.acct_phase", radiusClientInfo.getAcctPhase());
        update.set("radius_client_info.retry", radiusClientInfo.getRetry());
        // 更新记录
        mongoTemplate.updateFirst(query, update, AuthRecordDO.class);
    }

    @Override
    public void updateValidBySiteAndAuthTypeAndWlanIdAndSsidName(boolean valid, String site, PortalAuthType authType, String wlanId, Collection<String> ssidNames){
        // The filter compares auth_type against the enum's code value, not its name.
        Query query = Query.query( Criteria.where("auth_type").is(authType.code)
                .and("site").is(site)
                .and("wlan_id").is(wlanId)
                .and("ssid_name").in(ssidNames));
        Update update = Update.update("valid",valid);
        mongoTemplate.updateMulti(query, update, AuthRecordDO.class);
    }

    @Override
    public List<AuthRecordDO> findBySiteAndStartBetweenWithPage(String siteKey, long start, long end, QueryPage page){
        // Reversed bounds are swapped, so start=500 and end=100 query the inclusive range 100 to
        // 500.
        if (start > end){
            long temp = start;
            start = end;
            end = temp;
        }
        Query query = Query.query(Criteria.where("site").is(siteKey)
                .and("start").gte(start).lte(end));
        // _id is left out of the projection, so it is not read back into the returned objects.
        query.fields().exclude("_id");
        // QueryPage's page becomes PageRequest's zero-based index. The sort is added on its own
        // line because this PageRequest has none, and it puts the newest start first.
        query.with(PageRequest.of(page.getPage(), page.getSize()));
        query.with(Sort.by(Sort.Order.desc("start")));
        return mongoTemplate.find(query, AuthRecordDO.class);
    }

    @Override
    public void updateWirelessInfoBySiteAndClientMacAndVid(String siteKey,String clientMac,Integer vid,boolean valid, String ssidName, String wlanId){
        // valid is a filter here, not a new value: only records whose flag equals it get the new
        // SSID name and WLAN id.
        Query query = new Query(Criteria.where("site").is(siteKey).and("client_mac").is(clientMac).and("vid").is(vid).and("valid").is(valid));
        Update update = new Update().set("ssid_name",ssidName).set("wlan_id",wlanId);
        mongoTemplate.updateMulti(query,update, AuthRecordDO.class);
    }

    @Override
    public void updateTerminalCauseByIds(List<String> ids,int cause){
        Query query = new Query();
        // Sets the same terminate cause on every listed record; updateTerminalCauseById does the
        // same for a single record with updateFirst.
        query.addCriteria(Criteria.where("id").in(ids));
        Update update = new Update();
        update.set("radius_client_info.acct_terminate_cause", cause);
        mongoTemplate.updateMulti(query, update, AuthRecordDO.class);
    }

    @Override
    public void updateTerminalCauseById(String id,int cause){
        Query query = new Query();
        query.addCriteria(Criteria.where("id").is(id));
        Update update = new Update();
        update.set("radius_client_info.acct_terminate_cause", cause);
        mongoTemplate.updateFirst(query, update, AuthRecordDO.class);
    }

    @Override
    public long clearOldestInvalid(int num) {
        // Removes up to num invalid records with the smallest start, meaning the oldest first, and
        // returns how many were actually deleted, which can be fewer than num.
        return mongoTemplate.remove(new Query(Criteria.where("valid").is(false)).with(Sort.by(Sort.Direction.ASC, "start")).limit(num), AuthRecordDO.class).getDeletedCount();
    }

    @Override
    public AuthRecordDO findAndExtend(String id, long end, long extendPeriod, boolean newValid) {
        // Matching on end confirms that the record has not been extended since the caller read it.
        // With end=1000 and extendPeriod=600, the stored end becomes 1600 and valid becomes
        // newValid. If the end has already moved, the call returns null and changes nothing. A
        // returned record holds the values from before the update.
        return mongoTemplate.findAndModify(Query.query(Criteria.where("_id").is(id).and("end").is(end)),
                new Update().inc("end", extendPeriod).set("valid", newValid), AuthRecordDO.class);
    }

    @Override
    public List<AuthRecordDO> findByValidIsTrueAndRadiusClientInfo_AcctSessionId(String acctSessionId) {
        Query query = Query.query(Criteria.where("radius_client_info.acct_sessionId").is(acctSessionId)
                .and("valid").is(true));
        return mongoTemplate.find(query, AuthRecordDO.class);
    }

    @Override
    public List<AuthRecordDO> findByValidIsTrueAndRadiusClientInfo_Username(String username) {
        // The username is matched in encrypted form, so the argument is encrypted with AesUtil
        // before the equality comparison.
        String encoded = AesUtil.encryptString(username);
        Query query = Query.query(Criteria.where("radius_client_info.username").is(encoded)
                .and("valid").is(true));
        return mongoTemplate.find(query, AuthRecordDO.class);
    }
}
