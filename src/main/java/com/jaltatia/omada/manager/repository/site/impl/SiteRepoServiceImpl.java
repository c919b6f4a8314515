/*
 * Manages site records through the site repository: it creates ordinary sites under quota and name
 * rules with generated keys, stores the single default site, and updates, lists, pages and deletes
 * sites. createSite and saveDefaultSite split the two kinds of site. The first refuses a primary
 * site, and the second refuses to run once a primary exists. Create and update report outcomes as
 * OperationResponse codes, while saveDefaultSite returns null on refusal.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SiteRepoServiceImpl implements SiteRepoService {
    private static final Logger logger = LoggerFactory.getLogger(SiteRepoServiceImpl.class);

    @Autowired
    private SiteRepository siteRepository;

    @Override
    public void deleteAllSites() {
        siteRepository.deleteAll();
    }

    @Override
    public SiteDO getSite(String siteKey) {

        return siteRepository.findByKey(siteKey);
    }

    @Override
    public boolean isSiteExists(String siteKey) {
        return siteRepository.existsByKey(siteKey);
    }

    @Override
    public OperationResponse createSite(SiteDO site) {
        if (site == null || StringUtil.isEmpty(site.getName())) {
            logger.warn("site or site name is null");
            return OperationResponse.PARAM_ERROR;
        }
        // The default site is created only through saveDefaultSite, so a site flagged primary is
        // rejected here.
        if (Boolean.TRUE.equals(site.getPrimary())) {
            logger.warn("Can't save default site {} with saveNoneDefaultSite", site.getName());
            return OperationResponse.PARAM_ERROR;
        } else {
            // The quota counts every stored site, the default one included. For example, with a
            // limit of 3 and 3 sites stored, the next create returns REACHED_MAX_SITE_NUM.
            long size = siteRepository.count();
            if (size >= ClientQuota.getMaxSiteNum()) {
                logger.warn("site size {} has reached maximum", size);
                return new OperationResponse(ErrorCode.REACHED_MAX_SITE_NUM);
            }

            // Names must be unique: any stored site with the same name blocks creation.
            SiteDO siteInfo = siteRepository.findByName(site.getName());
            if (siteInfo != null) {
                logger.warn("Site {} to create is already existed.", site.getName());
                return new OperationResponse(ErrorCode.DUPLICATE_SITE_NAME);
            }

            // A random key is drawn, and drawn again while a site already uses it. Any key already
            // set on the argument is overwritten.
            String key = StringUtil.randomString();
            while (isSiteExists(key)) {
                key = StringUtil.randomString();
            }

            site.setKey(key);
            site = siteRepository.save(site);
            // A null from save is reported as a database failure. Otherwise the saved site is
            // returned inside the response.
            if (site != null) {
                return new OperationResponse(ErrorCode.OK, site);
            } else {
                logger.warn("DB operation Failed.");
                return new OperationResponse(ErrorCode.DB_OPT_FAILED);
            }
        }
    }

    @Override
    public SiteDO saveDefaultSite(SiteDO site) {
        // Only one primary site may exist. Once that check passes, the given site's name and key
        // are both forced to the fixed value Default.
        SiteDO defaultSiteDO = siteRepository.findByPrimary(true);
        if (defaultSiteDO != null) {
            logger.error("DefaultSite already exist.");
            return null;
        }
        site.setName("Default");
        site.setKey("Default");
        return siteRepository.save(site);
    }

    @Override
    public Grid<SiteDO> getSiteGrid(QueryData queryData) {
        return getSiteGrid(queryData, null);
    }

    @Override
    public Grid<SiteDO> getSiteGrid(QueryData queryData, List<String> siteKeys) {
        // With no sort given, results are ordered by name ascending. The search key is matched
        // against the name field. Given site keys limit the grid to those sites.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            // The default sort is added to the caller's QueryData object itself, so it remains
            // there after this call.
            queryData.addQuerySort(new QuerySort("name", SortDirection.ASC));
        }

        Grid<SiteDO> grid = new Grid<>(queryData);
        grid.initSearch(queryData.getSearchKey(), "name");
        // Only null skips the key filter. An empty list still adds an in filter.
        if (siteKeys != null) {
            grid.addFilter("key", siteKeys, QueryFilter.FilterType.in);
        }

        return siteRepository.getGrid(grid);
    }

    @Override
    public OperationResponse updateSite(SiteDO site) {
        if (site == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // Only a site whose key already exists can be updated. The given object is then saved as
        // is, with no merging of fields.
        if (!siteRepository.existsByKey(site.getKey())) {
            return OperationResponse.PARAM_ERROR;
        }

        siteRepository.save(site);

        return OperationResponse.SUCCESS;
    }

    @Override
    public List<SiteDO> listSitesByUser(UserDO userDO) {
        if (userDO == null) {
            return Collections.emptyList();
        }
        List<String> siteKeys = userDO.getSiteKeys();
        List<SiteDO> siteDOList = new ArrayList<>();
        // Runs one lookup per key, in the user's key order, and adds each result without filtering
        // it.
        for (String siteKey : siteKeys) {
            siteDOList.add(getSite(siteKey));
        }
        return siteDOList;
    }

    @Override
    public Long countSites() {
        return siteRepository.count();
    }

    @Override
    public List<String> listSiteIds() {
        return siteRepository.findAllSiteKeys();
    }

    public void setSiteRepo(SiteRepository siteRepo){
        siteRepository = siteRepo;
    }

    @Override
    public List<SiteDO> listAllSites() {
        // Sites are sorted by id ascending and copied into a new list.
        return Lists.newArrayList(
                siteRepository.findAll(Sort.by(Sort.Direction.ASC, "id")));
    }

}
