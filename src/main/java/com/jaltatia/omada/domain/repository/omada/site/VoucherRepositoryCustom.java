/*
 * Declares the voucher queries that VoucherRepository gains by composition, implemented in a
 * FilterRepository subclass. getSelectedVouchers and deleteSelectedVouchers take the same
 * arguments, so a listed selection can later be removed with an identical filter.
 * clearInvalidVouchers takes no site and applies to every site.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.List;

/**
 * Queries of VoucherRepository that Spring Data cannot derive, implemented in VoucherRepositoryCustomImpl.
 */
public interface VoucherRepositoryCustom {

    /**
     * Takes a Grid describing the request and returns a Grid holding the results.
     */
    Grid<VoucherDO> getGrid(Grid<VoucherDO> grid);

    /**
     * One page of the site's entries.
     */
    List<VoucherDO> findBySite(String site, QueryPage queryPage);

    /**
     * Removes the vouchers whose validity period has ended.
     */
    void clearInvalidVouchers();

    /**
     * The site's vouchers that nobody has used yet.
     */
    List<VoucherDO> getUnusedVouchers(String site);

    /**
     * With type "all", the site's vouchers whose code or note matches searchKey (all of them
     * without a key); otherwise the site's vouchers with the given ids.
     */
    List<VoucherDO> getSelectedVouchers(String site, String type, List<String> ids, String searchKey);

    /**
     * Removes the vouchers getSelectedVouchers would return and gives their number.
     */
    long deleteSelectedVouchers(String site, String type, List<String> ids, String searchKey);
}
