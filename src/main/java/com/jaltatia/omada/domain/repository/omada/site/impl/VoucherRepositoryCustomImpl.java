/*
 * Implements the voucher queries that Spring Data cannot derive, using the mongoTemplate and
 * addPage inherited from FilterRepository. selectedQuery builds one filter shared by
 * getSelectedVouchers and deleteSelectedVouchers, so the delete removes the same set a prior read
 * returned, unless the data changed between the calls. The other methods page one site, list its
 * unused vouchers, or clear expired ones across all sites.
 */
package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepositoryCustom;

import java.util.List;
import java.util.Objects;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Implements VoucherRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class VoucherRepositoryCustomImpl extends FilterRepository<VoucherDO> implements VoucherRepositoryCustom {

    @Override
    public List<VoucherDO> findBySite(String site, QueryPage queryPage) {
        Query query = Query.query(Criteria.where("site").is(site));
        addPage(query, queryPage);
        return mongoTemplate.find(query, VoucherDO.class);
    }

    @Override
    public void clearInvalidVouchers() {
        // Compares end_time against the current epoch milliseconds across all sites. Vouchers with
        // no end_time do not match $lt, so they stay.
        mongoTemplate.remove(Query.query(Criteria.where("end_time").lt(System.currentTimeMillis())), VoucherDO.class);
    }

    @Override
    public List<VoucherDO> getUnusedVouchers(String site) {
        // Matches a numeric 0 in used; documents without a used field do not match.
        return mongoTemplate.find(Query.query(Criteria.where("site").is(site).and("used").is(0)), VoucherDO.class);
    }

    @Override
    public List<VoucherDO> getSelectedVouchers(String site, String type, List<String> ids, String searchKey) {
        return mongoTemplate.find(selectedQuery(site, type, ids, searchKey), VoucherDO.class);
    }

    @Override
    public long deleteSelectedVouchers(String site, String type, List<String> ids, String searchKey) {
        // Returns the number of documents the delete removed, taken from the DeleteResult.
        return mongoTemplate.remove(selectedQuery(site, type, ids, searchKey), VoucherDO.class).getDeletedCount();
    }

    private Query selectedQuery(String site, String type, List<String> ids, String searchKey) {
        Criteria criteria = Criteria.where("site").is(site);
        // Any type other than "all", including null, selects by id.
        if (!Objects.equals("all", type)) {
            criteria.and("_id").in(ids);
        } else if (!StringUtil.isEmpty(searchKey)) {
            String pattern = StringUtil.escapeRegex(searchKey);
            // The pattern is unanchored and case-insensitive, so a key of "ab" matches the code
            // "XAB1" or a note containing "Ab". With no key, the query returns every voucher in
            // the site.
            criteria.orOperator(Criteria.where("code").regex(pattern, "i"), Criteria.where("note").regex(pattern, "i"));
        }
        return Query.query(criteria);
    }
}
