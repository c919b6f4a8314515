/*
 * Manages a site's portal local users: a paged list, create, update, delete, MAC unbinding, and
 * bulk export to and import from CSV or Excel files. Every operation works through
 * LocalUserRepository. SiteRepository confirms the site, and PortalSettingRepoService or
 * PortalSettingService supply portal ids and display names. Create, update, delete and unbind hold
 * the lock SiteLockManager returns for the site around their read-check-write steps, so those
 * calls on one site do not interleave. Updates that change rate or traffic limits are copied onto
 * the user's valid auth records, and rate-limit changes are also sent to the access point each
 * record names. Export writes columns in a fixed order that import reads back by index, so the two
 * layouts must change together.
 */
package com.jaltatia.omada.service.api.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.LocalUserApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.HotspotPortalsVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.LocalUserVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LocalUserBindingType;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.constant.portal.TrafficLimitFrequency;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CsvUtil;
import com.jaltatia.omada.common.util.ExcelUtil;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.monitor.manage.message.AuthMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.AuthRecordConverter;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.LocalUserEmbedDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.service.client.ExportHeaderUtils;
import com.jaltatia.omada.service.site.portal.PortalSettingService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Repositories are injected by field autowiring. authMsgService and portalSettingService arrive
 * only through the setters at the end of the class and stay null until those setters run; listing,
 * export and rate-limit sync all dereference them.
 */
@KeepClassNameAndSetter
public class LocalUserApiServiceImpl implements LocalUserApiService {
    private static final Logger logger = LoggerFactory.getLogger(LocalUserApiServiceImpl.class);
    @Autowired
    private LocalUserRepository localUserRepository;
    @Autowired
    private SiteRepository siteRepository;
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;
    @Autowired
    private AuthRecordRepository authRecordRepository;
    /**
     * Set through setAuthMsgService. It is used only by syncRateLimitToAuthRecords, to send
     * authorization messages to access points.
     */
    private AuthMsgService authMsgService;
    /**
     * Set through setPortalSettingService. It supplies the map from portal id to portal name used
     * by the list and by export.
     */
    private PortalSettingService portalSettingService;
    @Autowired
    private PortalSettingRepoService portalSettingRepoService;

    /**
     * Traffic usage is stored in bytes, while limits and imported or exported usage are in MB.
     * Dividing or multiplying by BYTES_PER_MB (1,048,576) converts between them, and 10 *
     * BYTES_PER_MB (10,485,760) is the upper clamp for imported rate and traffic limits.
     */
    private static final int BYTES_PER_KB = 1024;
    private static final int BYTES_PER_MB = BYTES_PER_KB * 1024;

    /**
     * Passed to ExcelUtil.readExcel, and also used as the column count of the full import layout.
     * Rows longer than 17 cells (HEADER_ROW_COUNT - 1) are read with frequency and used-data
     * columns, and rows of exactly 15 cells (HEADER_ROW_COUNT - 3) carry only a traffic limit.
     */
    private static final int HEADER_ROW_COUNT = 18;

    @Override
    public OperationResponse queryLocalUsers(String site, QueryDataVO queryDataVO) {
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "localUser");

        // With no client sort, records come back by _id in descending order. Otherwise _id is
        // handed to addComplianceSort alongside the client's own sort.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("_id", SortDirection.DESC);
        } else {
            queryData.addComplianceSort("_id");
        }

        Grid<LocalUserDO> localUserGrid = new Grid<>(queryData);
        // The search key is matched against the user_name, name and phone fields only.
        localUserGrid.initSearch(queryData.getSearchKey(), new String[]{"user_name", "name", "phone"});

        // The site filter limits rows to this site. getGrid then fills the total count and the
        // current page's data in place on localUserGrid, which the next line reads back.
        localUserGrid.initSiteFilter(site);
        localUserRepository.getGrid(localUserGrid);
        GridVO<LocalUserVO> localUsersGridVO = buildLocalUserGrid(site, localUserGrid.getTotalRows(),
                localUserGrid.getQueryData().getCurrentPage(), localUserGrid.getQueryData().getCurrentPageSize(),
                localUserGrid.getData());
        return new OperationResponse(ErrorCode.OK, localUsersGridVO);
    }

    /**
     * Converts one page of LocalUserDO into LocalUserVO rows. An empty page returns a grid with
     * totals but no data list set. The portal name map is fetched once per page, and now is read
     * once, so every row is compared with the same instant.
     */
    private GridVO<LocalUserVO> buildLocalUserGrid(String site, long totalRows, int currentPage, int currentPageSize,
            List<LocalUserDO> data) {
        GridVO<LocalUserVO> gridVO = new GridVO<>(totalRows, currentPage, currentPageSize);
        if (CollectionUtils.isEmpty(data)) {
            return gridVO;
        }
        List<LocalUserVO> localUserVOList = new ArrayList<>();
        long now = System.currentTimeMillis();
        Map<String, String> nameMap = this.portalSettingService.getPortalSettingNames(site);
        data.forEach(localUserDO -> {
            LocalUserVO vo = new LocalUserVO();
            // The bean copy moves the same-named properties. Portal ids and portal names are then
            // set by fillPortalNames.
            BeanUtils.copyProperties(localUserDO, vo);
            fillPortalNames(localUserDO, vo, nameMap);
            // A user whose expiration instant has already passed is flagged overtime. For example,
            // an expirationTime 1000 ms before now gives overtime true; the stored enable flag is
            // left as it is.
            if (vo.getExpirationTime() < now) {
                vo.setOvertime(true);
            }
            localUserVOList.add(vo);
        });
        gridVO.setData(localUserVOList);
        return gridVO;
    }

    /**
     * Copies the portal ids and resolves each one to its display name through nameMap; a user with
     * no portals leaves both VO fields unset. Ids with no entry in the map are logged and skipped,
     * so portalNames can be shorter than portals: ids a and b with only a known give one name.
     */
    private void fillPortalNames(LocalUserDO localUserDO, LocalUserVO vo, Map<String, String> nameMap) {
        if (CollectionUtils.isEmpty(localUserDO.getPortals())) {
            return;
        } else {
            vo.setPortals(Lists.newArrayList(localUserDO.getPortals()));
        }
        List<String> portalNames = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(localUserDO.getPortals())) {
            // This replaces the copy made above, so the VO ends up holding the DO's own list
            // instance.
            vo.setPortals(localUserDO.getPortals());
            vo.getPortals().forEach(portalId -> {
                String portalName = nameMap.get(portalId);
                if (portalName != null) {
                    portalNames.add(portalName);
                } else {
                    logger.warn("Invalid portal setting, portal {} name is null", portalId);
                }
            });
            vo.setPortalNames(portalNames);
        }
    }

    @Override
    public OperationResponse addLocalUser(String site, LocalUserVO localUserVO) {
        // A request that already has an id is rejected: creation is only for new records, and ids
        // identify existing ones in updateLocalUser.
        if (localUserVO == null || StringUtil.isEmpty(site) || !StringUtil.isEmpty(localUserVO.getId())) {
            return OperationResponse.PARAM_ERROR;
        }
        // At least one portal is required, and every requested id must be among the site's portal
        // settings. One unknown id rejects the whole request with PORTAL_NOT_EXIST.
        if (CollectionUtils.isEmpty(localUserVO.getPortals())) {
            return new OperationResponse(ErrorCode.PORTAL_LIST_EMPTY);
        } else {
            List<String> allPortalIds = portalSettingRepoService.listPortalSettings(site).stream()
                    .map(PortalSettingPO::getId).collect(Collectors.toList());
            if (localUserVO.getPortals().stream().anyMatch(portalId-> !allPortalIds.contains(portalId))) {
                return new OperationResponse(ErrorCode.PORTAL_NOT_EXIST);
            }
        }
        LocalUserDO localUser = new LocalUserDO();
        BeanUtils.copyProperties(localUserVO, localUser);
        localUser.setPortals(localUserVO.getPortals());
        // A rate-limit profile and custom limits exclude each other. With rateLimitId set, any
        // non-null down or up limit or enable flag returns RATE_LIMIT_IN_USE.
        if (localUser.getRateLimitId() != null) {
            if (localUser.getDownLimit() != null || localUser.getDownLimitEnable() != null || localUser.getUpLimitEnable() != null || localUser.getUpLimit() != null) {
                return new OperationResponse(ErrorCode.RATE_LIMIT_IN_USE);
            }
        }
        // Only a statically bound user who has a MAC gets it validated, after toHyphenUpper
        // normalises it. Other binding types keep whatever MAC was sent, unchecked.
        if (LocalUserBindingType.STATIC_BINDING.equals(localUser.getBindingType()) && localUser.getMacAddress() != null) {
            if (!InputValidator.isValidMac(MacAddressUtil.toHyphenUpper(localUser.getMacAddress()))) {
                return new OperationResponse(ErrorCode.INVALID_MAC_ADDRESS);
            }
        }
        // The site must exist in SiteRepository; this is checked after the portal checks and
        // before any write.
        SiteDO siteInfo = siteRepository.findByKey(site);
        if (siteInfo == null) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        // The cap of 50000 compares against localUserRepository.count(), which takes no site
        // argument. It is checked before the site lock is taken.
        long localUserCount = localUserRepository.count();
        if (localUserCount >= 50000) {
            return new OperationResponse(ErrorCode.LOCAL_USER_NUM_EXCEED);
        }
        // Holding the site lock makes the name lookup and the save one step relative to other
        // locked writes on this site, so two adds with the same user name cannot both pass the
        // duplicate check.
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            // User names are unique per site: the lookup is by site and name, and a hit returns
            // DUPLICATE_LOCAL_USER_NAME without saving.
            LocalUserDO localUserDB = localUserRepository.findBySiteAndUserName(site, localUser.getUserName());
            if (localUserDB != null) {
                return new OperationResponse(ErrorCode.DUPLICATE_LOCAL_USER_NAME);
            }
            // For either binding type maxUsers is forced to 1, whatever the request said.
            if (Objects.equals(localUser.getBindingType(), LocalUserBindingType.DYNAMIC_BINDING) || Objects.equals(localUser.getBindingType(), LocalUserBindingType.STATIC_BINDING)) {
                localUser.setMaxUsers(1);
            }
            // A new user starts with used 0 and trafficLeft true, and is stored under the site key
            // from the call rather than any site in the body.
            localUser.setUsed(0);
            localUser.setTrafficLeft(true);
            localUser.setSite(site);
            localUserRepository.save(localUser);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Replaces a stored user with the request's values while keeping identity fields from the
     * stored record. Unlike add, an empty portal list passes (only null is rejected), and there is
     * neither a 50000 cap nor a rate-limit conflict check. Inside the site lock it merges binding
     * and traffic state, passes limit changes to valid auth records, then saves the merged object.
     */
    @Override
    public OperationResponse updateLocalUser(String site, LocalUserVO localUserVO) {
        if (localUserVO == null || StringUtil.isEmpty(localUserVO.getId()) || StringUtil.isEmpty(site)) {
            return OperationResponse.PARAM_ERROR;
        } else if (localUserVO.getPortals() == null) {
            return new OperationResponse(ErrorCode.PORTAL_LIST_EMPTY);
        } else {
            List<String> allPortalIds = portalSettingRepoService.listPortalSettings(site).stream()
                    .map(PortalSettingPO::getId).collect(Collectors.toList());
            if (localUserVO.getPortals().stream().anyMatch(portalId-> !allPortalIds.contains(portalId))) {
                return new OperationResponse(ErrorCode.PORTAL_NOT_EXIST);
            }
        }
        LocalUserDO updateLocalUser = new LocalUserDO();
        BeanUtils.copyProperties(localUserVO, updateLocalUser);
        updateLocalUser.setPortals(localUserVO.getPortals());
        // The same static-binding MAC check as in addLocalUser, run before the site lookup and the
        // lock.
        if (LocalUserBindingType.STATIC_BINDING.equals(updateLocalUser.getBindingType()) && updateLocalUser.getMacAddress() != null) {
            if (!InputValidator.isValidMac(MacAddressUtil.toHyphenUpper(updateLocalUser.getMacAddress()))) {
                return new OperationResponse(ErrorCode.INVALID_MAC_ADDRESS);
            }
        }
        SiteDO siteInfo = siteRepository.findByKey(site);
        if (siteInfo == null) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            // The record is loaded inside the lock and must belong to this site. An id from
            // another site returns PARAM_ERROR, the same as a missing id.
            LocalUserDO oldLocalUser = localUserRepository.findById(updateLocalUser.getId()).orElse(null);
            if (oldLocalUser == null || !Objects.equals(site, oldLocalUser.getSite())) {
                return OperationResponse.PARAM_ERROR;
            }
            // User name, used count and site always come from the stored record, so an update
            // cannot rename a user or reset used.
            updateLocalUser.setUserName(oldLocalUser.getUserName());
            updateLocalUser.setUsed(oldLocalUser.getUsed());
            updateLocalUser.setSite(oldLocalUser.getSite());
            // syncTrafficLeft must run before the re-enable check below, which reads the
            // trafficLeft it sets.
            syncTrafficLeft(oldLocalUser, updateLocalUser);
            // When a dynamically bound user stays dynamic, the stored MAC is kept and the
            // request's MAC is ignored.
            if (oldLocalUser.getBindingType().equals(updateLocalUser.getBindingType()) && Objects.equals(LocalUserBindingType.DYNAMIC_BINDING, updateLocalUser.getBindingType())) {
                updateLocalUser.setMacAddress(oldLocalUser.getMacAddress());
            }
            // A change to no binding or to dynamic binding clears the MAC to an empty string. A
            // change to static keeps the request's MAC that was validated above.
            if (!oldLocalUser.getBindingType().equals(updateLocalUser.getBindingType())
                    && !LocalUserBindingType.STATIC_BINDING.equals(updateLocalUser.getBindingType())) {
                updateLocalUser.setMacAddress("");
            }
            // The traffic config counts as changed when either the limit or its enable flag
            // differs. Objects.equals treats two nulls as equal.
            boolean isSameTrafficConfig = Objects.equals(oldLocalUser.getTrafficLimit(), updateLocalUser.getTrafficLimit()) &&
                    Objects.equals(oldLocalUser.getTrafficLimitEnable(), updateLocalUser.getTrafficLimitEnable());
            // syncRateLimitToAuthRecords returns true only after it has already rewritten the auth
            // records, traffic fields included. So the traffic-only update below runs only when it
            // returned false.
            boolean isRateLimitUnchanged = !syncRateLimitToAuthRecords(oldLocalUser, updateLocalUser);
            // only the traffic limit changed: update it on the valid auth records
            if (isRateLimitUnchanged && !isSameTrafficConfig) {
                // Only records still marked valid for this site and user name are touched. Each
                // record's embedded user gets the new traffic settings; records without an
                // embedded user are saved unchanged.
                List<AuthRecordDO> localUserAuthRecords = authRecordRepository.findBySiteAndLocalUser_UserNameAndValid(updateLocalUser.getSite(), updateLocalUser.getUserName(), true);
                localUserAuthRecords.forEach(record -> {
                    LocalUserEmbedDO localUserEmbedDO = record.getLocalUser();
                    if (localUserEmbedDO != null) {
                        localUserEmbedDO.setTrafficLimitEnable(updateLocalUser.getTrafficLimitEnable());
                        localUserEmbedDO.setTrafficLimit(updateLocalUser.getTrafficLimit());
                    }
                });
                authRecordRepository.saveAll(localUserAuthRecords);
            }
            updateLocalUser.setSite(site);
            updateLocalUser.setPortals(localUserVO.getPortals());
            // A user who was disabled with no traffic left, and is now enabled while still marked
            // out of traffic, gets a fresh quota: trafficLeft true and trafficUsed 0. Any other
            // combination keeps the values from syncTrafficLeft or from the request.
            if (Boolean.FALSE.equals(oldLocalUser.getEnable()) && Boolean.FALSE.equals(oldLocalUser.getTrafficLeft()) &&
                    Boolean.TRUE.equals(updateLocalUser.getEnable()) && Boolean.FALSE.equals(updateLocalUser.getTrafficLeft())) {
                updateLocalUser.setTrafficLeft(true);
                updateLocalUser.setTrafficUsed(0L);
            }
            localUserRepository.save(updateLocalUser);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Recomputes trafficLeft from stored usage against the new limit and carries trafficUsed over
     * from the stored record. Usage in bytes is compared in whole MB: 3,500,000 / 1,048,576 = 3.
     * With a new limit of 5, an exhausted user gets trafficLeft true again. With a limit of 2, a
     * user who had traffic left is marked out. Usage equal to the limit keeps the stored flag, or
     * true when it was null. A disabled or null limit changes nothing, so the request's values
     * stand.
     */
    private void syncTrafficLeft(LocalUserDO oldLocalUser, LocalUserDO updateLocalUser) {
        if (Boolean.FALSE.equals(updateLocalUser.getTrafficLimitEnable())) {
            return;
        }
        if (updateLocalUser.getTrafficLimit() == null) {
            return;
        }
        if (Boolean.FALSE.equals(oldLocalUser.getTrafficLeft()) && oldLocalUser.getTrafficUsed() != null &&
                oldLocalUser.getTrafficUsed() / BYTES_PER_MB < updateLocalUser.getTrafficLimit()) {
            updateLocalUser.setTrafficLeft(true);
        } else if (Boolean.TRUE.equals(oldLocalUser.getTrafficLeft()) && oldLocalUser.getTrafficUsed() != null &&
                oldLocalUser.getTrafficUsed() / BYTES_PER_MB > updateLocalUser.getTrafficLimit()) {
            updateLocalUser.setTrafficLeft(false);
        } else {
            updateLocalUser.setTrafficLeft(oldLocalUser.getTrafficLeft() == null ? true : oldLocalUser.getTrafficLeft());
        }
        updateLocalUser.setTrafficUsed(oldLocalUser.getTrafficUsed());
    }

    /**
     * Looks a user up by id alone, with no site check. A blank id and an unknown id both give
     * PARAM_ERROR.
     */
    @Override
    public OperationResponse getLocalUser(String localUserId) {
        if (StringUtil.isEmpty(localUserId)) {
            return OperationResponse.PARAM_ERROR;
        }
        LocalUserDO localUser = localUserRepository.findById(localUserId).orElse(null);
        if (null == localUser) {
            return OperationResponse.PARAM_ERROR;
        }
        LocalUserVO localUserVO = new LocalUserVO();
        BeanUtils.copyProperties(localUser, localUserVO);
        localUserVO.setPortals(localUser.getPortals());
        return new OperationResponse(ErrorCode.OK, localUserVO);
    }

    /**
     * Deletes under the site lock. PARAM_ERROR comes back only when the record exists in another
     * site; an id that matches nothing still reaches deleteById, and the call reports SUCCESS.
     */
    @Override
    public OperationResponse deleteLocalUser(String site, String id) {
        if (StringUtil.isEmpty(site) || StringUtil.isEmpty(id)) {
            return OperationResponse.PARAM_ERROR;
        }
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            LocalUserDO localUserDO = localUserRepository.findById(id).orElse(null);
            if (localUserDO != null && !Objects.equals(site, localUserDO.getSite())) {
                return OperationResponse.PARAM_ERROR;
            }
            localUserRepository.deleteById(id);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Clears the MAC only for a dynamically bound user of this site. Static or unbound users,
     * users of another site and unknown ids give PARAM_ERROR. The MAC becomes null here, whereas
     * updateLocalUser clears it to an empty string.
     */
    @Override
    public OperationResponse unbindMacAddress(String site, String id) {
        if (StringUtil.isEmpty(id)) {
            return OperationResponse.PARAM_ERROR;
        }
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            LocalUserDO localUserDO = localUserRepository.findById(id).orElse(null);
            if (localUserDO == null || !Objects.equals(site, localUserDO.getSite())) {
                return OperationResponse.PARAM_ERROR;
            }
            if (!LocalUserBindingType.DYNAMIC_BINDING.equals(localUserDO.getBindingType())) {
                return OperationResponse.PARAM_ERROR;
            }
            localUserDO.setMacAddress(null);
            localUserRepository.save(localUserDO);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Resolves the site, parses the requested portal ids and writes the file straight to the
     * response. The file name starts with Local_User_ followed by the site name and an underscore,
     * and the site's time zone goes to header building and date formatting. A blank format yields
     * INVALID_SITE_KEY, the same code as an unknown site; any format other than csv or xlsx yields
     * PARAM_ERROR.
     */
    @Override
    public OperationResponse exportLocalUsers(ResponseAdapter request, String siteId, String format,
            String portalIdsJson) {
        SiteDO siteDO = this.siteRepository.findByKey(siteId);
        if (siteDO == null || StringUtil.isEmpty(format)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        List<String> retList = AuthTimeoutUtil.parseStringList(portalIdsJson);
        String siteName = siteDO.getName();
        String fileName = "Local_User_" + siteName + "_";
        String timeZone = siteDO.getTimeZone();
        // The CSV branch returns SUCCESS whatever exportCsv returns, while the xlsx branch passes
        // its result through.
        if ("csv".equals(format)) {
            exportCsv(request, siteId, retList, fileName, timeZone);
            return OperationResponse.SUCCESS;
        } else if ("xlsx".equals(format)) {
            return exportXlsx(request, siteId, retList, fileName, timeZone);
        } else {
            return OperationResponse.PARAM_ERROR;
        }
    }

    // Pushes changed rate limits to the user's valid auth records; returns false when nothing changed.
    private boolean syncRateLimitToAuthRecords(LocalUserDO oldLocalUser, LocalUserDO updateLocalUser) {
        // Only rateLimitId, downLimit and upLimit are compared. A change to just an enable flag or
        // to traffic settings counts as unchanged here and is handled by the caller.
        if (Objects.equals(oldLocalUser.getRateLimitId(), updateLocalUser.getRateLimitId()) &&
                Objects.equals(oldLocalUser.getDownLimit(), updateLocalUser.getDownLimit()) &&
                Objects.equals(oldLocalUser.getUpLimit(), updateLocalUser.getUpLimit())) {
            return false;
        }
        // One embed object is built and then shared by every matching auth record.
        LocalUserEmbedDO localUserEmbedDO = new LocalUserEmbedDO();
        // With a profile id, all four limit values come from that site's profile; otherwise they
        // come from the user's custom fields. A record therefore never mixes the two sources.
        if (updateLocalUser.getRateLimitId() != null) {
            RateLimitPO rateLimitPO = this.rateLimitProfileRepository.findByIdAndSite(updateLocalUser.getRateLimitId(), updateLocalUser.getSite());
            localUserEmbedDO.setDownLimitEnable(rateLimitPO.getDownLimitEnable());
            localUserEmbedDO.setDownLimit(rateLimitPO.getDownLimit());
            localUserEmbedDO.setUpLimitEnable(rateLimitPO.getUpLimitEnable());
            localUserEmbedDO.setUpLimit(rateLimitPO.getUpLimit());
        } else {
            localUserEmbedDO.setDownLimitEnable(updateLocalUser.getDownLimitEnable());
            localUserEmbedDO.setDownLimit(updateLocalUser.getDownLimit());
            localUserEmbedDO.setUpLimitEnable(updateLocalUser.getUpLimitEnable());
            localUserEmbedDO.setUpLimit(updateLocalUser.getUpLimit());
        }

        // Traffic settings and the user name go into the same embed. That is why the caller skips
        // its separate traffic-only update when this method returns true.
        localUserEmbedDO.setTrafficLimitEnable(updateLocalUser.getTrafficLimitEnable());
        localUserEmbedDO.setTrafficLimit(updateLocalUser.getTrafficLimit());
        localUserEmbedDO.setUserName(updateLocalUser.getUserName());
        for (AuthRecordDO authRecordDO : authRecordRepository.findBySiteAndLocalUser_UserNameAndValid(updateLocalUser.getSite(), updateLocalUser.getUserName(), true)) {
            authRecordDO.setLocalUser(localUserEmbedDO);
            // Records with an AP MAC are re-authorized on that access point with the new limits
            // before the record is saved. Records without one are only saved.
            if (authRecordDO.getApMac() != null) {
                AuthorizationBody body = AuthRecordConverter.buildEapAuthorization(authRecordDO);
                this.authMsgService.authorizeDevice(body, DeviceTypeEnum.AP, authRecordDO.getApMac());
            }
            authRecordRepository.save(authRecordDO);
        }
        return true;
    }

    /**
     * The workbook is built fully in memory before any header is written, and the headers are set
     * before the output stream is taken. An IOException while writing returns GENERAL_ERROR. An
     * IOException from close sets status 404, and the method still returns SUCCESS.
     */
    private OperationResponse exportXlsx(ResponseAdapter request, String siteId, List<String> portals,
            String fileName, String timeZone) {
        // generate .xlsx workbook.
        Workbook workbook = buildWorkbook(siteId, portals, timeZone);
        OutputStream out = null;
        try {
            // add file header.
            ExportHeaderUtils.setXlsxExportHeaders(request, fileName, siteId, timeZone);
            out = request.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException e) {
            logger.warn(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                request.setStatus(404);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Follows the same steps as exportXlsx, but writes the whole CSV text as UTF-8 bytes in a
     * single write.
     */
    private OperationResponse exportCsv(ResponseAdapter request, String siteId, List<String> portals, String fileName,
            String timeZone) {
        String csvContent = buildCsvContent(siteId, portals, timeZone);
        OutputStream out = null;
        try {
            // add file header.
            ExportHeaderUtils.setCsvExportHeaders(request, fileName, siteId, timeZone);
            out = request.getOutputStream();
            out.write(csvContent.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            logger.warn(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                request.setStatus(404);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * An empty or null portal list exports no users, giving a workbook with only the header.
     * Otherwise it exports the users that findBySiteAndPortalIds returns for this site.
     */
    private Workbook buildWorkbook(String siteId, List<String> portals, String timeZone) {
        List<LocalUserDO> localUserDOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(portals)) {
            localUserDOList = localUserRepository.findBySiteAndPortalIds(siteId, portals);
        }
        Map<String, String>portalMap = this.portalSettingService.getPortalSettingNames(siteId);
        List<Map<String, Object>> dataList = buildExportRows(localUserDOList, portalMap, timeZone);
        // exportField and header are parallel arrays of 19 entries. exportField[i] is the key
        // looked up in each row map, and header[i] is its column title. Their order is the column
        // order parseLocalUserRows reads back, for example index 14 trafficLimit, 15
        // trafficLimitType and 17 usedData.
        String[] exportField = new String[] { "userName", "passWord", "status", "expirationTime", "maxUsers",
                "bindingType", "macAddress", "name", "phone", "downLimitEnable", "downLimit", "upLimitEnable",
                "upLimit", "trafficLimitEnable", "trafficLimit", "trafficLimitType", "remainingData", "usedData", "portals" };
        String[] header = new String[] { "User Name", "PassWord", "Status", "Expiration Time", "Maximum Users",
                "MAC Address Binding Type", "MAC Address", "Name", "Telephone", "Downlimit Enable",
                "Download BandWidth Limit", "Uplimit Enable", "Upload BandWidth Limit", "Traffic Limit Enable",
                "Traffic Limit", "Traffic Limit Type", "Remaining Data", "Used Data", "Portals" };
        return ExcelUtil.writeExcel(dataList, exportField, header);
    }

    /**
     * Unlike buildWorkbook, this queries the repository even when portals is empty or null.
     */
    private String buildCsvContent(String siteId, List<String> portals, String timeZone) {
        List<LocalUserDO> localUserDOList = localUserRepository.findBySiteAndPortalIds(siteId, portals);
        Map<String, String>portalMap = this.portalSettingService.getPortalSettingNames(siteId);
        List<Map<String, Object>> dataList = buildExportRows(localUserDOList, portalMap,timeZone);
        // These arrays must match the ones in buildWorkbook, so that CSV and Excel exports share
        // one layout and both re-import by the same indices.
        String[] exportField = new String[] { "userName", "passWord", "status", "expirationTime", "maxUsers",
                "bindingType", "macAddress", "name", "phone", "downLimitEnable", "downLimit", "upLimitEnable",
                "upLimit", "trafficLimitEnable", "trafficLimit", "trafficLimitType", "remainingData", "usedData", "portals" };
        String[] header = new String[] { "User Name", "PassWord", "Status", "Expiration Time", "Maximum Users",
                "MAC Address Binding Type", "MAC Address", "Name", "Telephone", "Downlimit Enable",
                "Download BandWidth Limit", "Uplimit Enable", "Upload BandWidth Limit", "Traffic Limit Enable",
                "Traffic Limit", "Traffic Limit Type", "Remaining Data", "Used Data", "Portals" };
        return CsvUtil.toCsv(dataList, exportField, header);
    }

    /**
     * Turns each user into a map keyed by the exportField names, writing flags as Enable or
     * Disable and traffic sizes in MB. An empty or null user list gives an empty immutable list.
     */
    private List<Map<String, Object>> buildExportRows(List<LocalUserDO> localUserDOList, Map<String, String> portalMap,
            String timeZone) {
        List<Map<String, Object>> dataList;
        if (CollectionUtils.isEmpty(localUserDOList)) {
            return Collections.emptyList();
        }
        dataList = new ArrayList<>();
        for (LocalUserDO localUserDO : localUserDOList) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("userName", localUserDO.getUserName());
            dataMap.put("passWord", localUserDO.getPassword());
            if (Boolean.TRUE.equals(localUserDO.getEnable())) {
                dataMap.put("status", "Enable");
            } else {
                dataMap.put("status", "Disable");
            }
            // The expiration instant is printed as yyyy-MM-dd in the site's zone. The importer
            // appends 23:59:59 to that day, so a user expiring at the last second of a day
            // round-trips to the same instant.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(localUserDO.getExpirationTime());
            Date date = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone(TimeZoneConverter.toTimeZoneId(timeZone)));
            String dateString = sdf.format(date);
            dataMap.put("expirationTime", dateString);
            // Binding 0 exports as No Binding and 1 as Static Binding; any other value exports as
            // Dynamic Binding. These are the labels parseLocalUserRows accepts.
            if (localUserDO.getBindingType() == 0) {
                dataMap.put("bindingType", "No Binding");
            } else if (localUserDO.getBindingType() == 1) {
                dataMap.put("bindingType", "Static Binding");
            } else {
                dataMap.put("bindingType", "Dynamic Binding");
            }
            dataMap.put("macAddress", localUserDO.getMacAddress());
            dataMap.put("maxUsers", localUserDO.getMaxUsers());
            dataMap.put("name", localUserDO.getName());
            dataMap.put("phone", localUserDO.getPhone());

            putRateLimitFields(localUserDO, dataMap);

            if (Boolean.TRUE.equals(localUserDO.getTrafficLimitEnable())) {
                dataMap.put("trafficLimitEnable", "Enable");
            } else {
                dataMap.put("trafficLimitEnable", "Disable");
            }
            // Traffic columns are filled only for a positive limit; otherwise all four are empty
            // strings. Usage is converted from bytes to whole MB, and remaining data never drops
            // below 0. A limit of 100 with 157,286,400 bytes used gives usedData 150 and
            // remainingData 0.
            if (localUserDO.getTrafficLimit() != null && localUserDO.getTrafficLimit() > 0) {
                dataMap.put("trafficLimitType", TrafficLimitFrequency.labelFor(localUserDO.getTrafficLimitFrequency()));
                dataMap.put("trafficLimit", localUserDO.getTrafficLimit());
                dataMap.put("usedData", localUserDO.getTrafficUsed() == null ? 0L : localUserDO.getTrafficUsed() / BYTES_PER_MB);
                long remainingData = localUserDO.getTrafficLimit() - (long) dataMap.get("usedData");
                dataMap.put("remainingData", remainingData >= 0 ? remainingData : 0);
            } else {
                dataMap.put("trafficLimitType", "");
                dataMap.put("trafficLimit", "");
                dataMap.put("remainingData", "");
                dataMap.put("usedData", "");
            }
            if (CollectionUtils.isEmpty(localUserDO.getPortals())) {
                dataMap.put("portals", "");
            } else {
                // Portal ids are turned into names through portalMap. An id with no name becomes a
                // null entry in the list rather than being dropped.
                dataMap.put("portals", localUserDO.getPortals().stream().map(portalMap::get).collect(Collectors.toList()));
            }
            dataList.add(dataMap);
        }

        return dataList;
    }

    /**
     * Reads the uploaded file, converts every row, and saves only if every row converted. Rows
     * whose name matches an existing user on this site overwrite that user, and the rest are
     * added. Every imported user gets the portal list from the request, not the file's portals
     * column. This path does not take the site lock.
     */
    @Override
    public OperationResponse importLocalUsers(String siteId, MultipartFile uploadFile, HotspotPortalsVO portals) {
        SiteDO siteDO = this.siteRepository.findByKey(siteId);
        if (siteDO == null) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (uploadFile.isEmpty()) {
            return new OperationResponse(ErrorCode.UPLOAD_LOCAL_USER_FILE_NOT_EXIST);
        }
        if (portals == null) {
            return new OperationResponse(ErrorCode.PORTAL_LIST_EMPTY);
        }
        List<String> portalList = portals.getPortals();
        if (CollectionUtils.isEmpty(portalList)) {
            return new OperationResponse(ErrorCode.PORTAL_LIST_EMPTY);
        }
        String timeZone = siteDO.getTimeZone();
        List<String[]> infoList = null;
        List<String[]> dataList = new ArrayList<>();
        try {
            InputStream content = uploadFile.getInputStream();
            String fileName = uploadFile.getOriginalFilename();
            // The suffix is compared with .xls, .xlsx and .csv. Any other suffix leaves dataList
            // empty, so the import reports OK with nothing saved. If lastIndexOf finds nothing,
            // substring(-1) throws and the catch returns UPLOAD_FILE_FAILED.
            String type = fileName.substring(fileName.lastIndexOf(46));
            if ((".xls".equals(type) || ".xlsx".equals(type))) {
                infoList = ExcelUtil.readExcel(content, uploadFile.getOriginalFilename(), HEADER_ROW_COUNT, false);
                dataList = infoList;
            } else if (".csv".equals(type)) {
                infoList = CsvUtil.readCsv(content);
                dataList = infoList;
            }
            // The stream is closed only when reading succeeds; an exception skips this line and
            // goes to the catch.
            content.close();
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            logger.error("Process upload file failed!");
            return new OperationResponse(ErrorCode.UPLOAD_FILE_FAILED);
        }

        // parseLocalUserRows stops at the first invalid row, and rows shorter than 14 cells are
        // not converted. Any shortfall against dataList.size() therefore rejects the whole file
        // before anything is saved.
        List<LocalUserDO> localUserDOList = parseLocalUserRows(dataList, siteId, timeZone);
        if (localUserDOList.size() < dataList.size()) {
            return new OperationResponse(ErrorCode.UPLOAD_LOCAL_USER_ENTRIES_FAIL);
        }
        if (!CollectionUtils.isEmpty(localUserDOList)) {
            int count = 0;
            for (LocalUserDO userDO : localUserDOList) {
                userDO.setPortals(portalList);
                // A non-null id means parseLocalUserRows matched an existing user by name, so that
                // row updates rather than adds. Only the new rows count toward the cap.
                if (userDO.getId() != null) {
                    count++;
                }
            }
            long increaseCount = localUserDOList.size() - count;
            // Suppose 1,000 rows arrive, 200 of them matching existing users, so 800 are new. With
            // 49,500 users stored, the total of 50,300 exceeds 50000 and the import is refused.
            if (increaseCount + localUserRepository.count() > 50000) {
                return new OperationResponse(ErrorCode.UPLOAD_LOCAL_USER_NUM_EXCEED);
            }
            localUserRepository.saveAll(localUserDOList);
        }

        return new OperationResponse(ErrorCode.OK);
    }

    /**
     * Converts file rows into LocalUserDO by fixed column index, validating as it goes. Any
     * invalid value returns the list built so far. Any exception is logged and also returns the
     * partial list, so the caller's size comparison is what rejects the file. Dates are parsed in
     * the site's time zone, in either the year-first or the month-first form.
     */
    private List<LocalUserDO> parseLocalUserRows(List<String[]> dataList, String siteId, String timeZone) {
        if (dataList == null) {
            return Collections.emptyList();
        }
        Pattern patternNumber = RegexPatterns.NUMBER;
        Pattern patternTimeFixed = RegexPatterns.DATE_YEAR_FIRST;
        Pattern patternTimeFixed2 = RegexPatterns.DATE_MONTH_FIRST;
        Pattern patternASCIIOnly = RegexPatterns.ASCII_ONLY;
        List<LocalUserDO> localUserDOList = new ArrayList<>();
        // Both formats parse a date with 23:59:59 appended, in the site's zone. SimpleDateFormat
        // is not thread-safe, so these instances are created for each call.
        SimpleDateFormat formatH =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatH.setTimeZone(TimeZone.getTimeZone(TimeZoneConverter.toTimeZoneId(timeZone)));
        SimpleDateFormat formatH2 =
                new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        formatH2.setTimeZone(TimeZone.getTimeZone(TimeZoneConverter.toTimeZoneId(timeZone)));
        try {
            for (int i = 0; i < dataList.size(); i++) {
                String[] dataString = dataList.get(i);
                // Rows with fewer than 14 cells are skipped rather than rejected here, but they
                // still leave the result shorter than dataList.
                if (dataString.length >= 14) {
                    if (dataString[0] == null || dataString[1] == null) {
                        return localUserDOList;
                    }
                    LocalUserDO localUserDO = new LocalUserDO();
                    // User name and password must be non-blank, at most 128 characters before
                    // trimming, and match ASCII_ONLY. They are stored trimmed.
                    if (dataString[0].trim().equals("") || dataString[0].length() > 128 || !patternASCIIOnly.matcher(dataString[0].trim()).matches()) {
                        return localUserDOList;
                    }
                    localUserDO.setUserName(String.valueOf(dataString[0].trim()));
                    if (dataString[1].trim().equals("") || dataString[1].length() > 128 || !patternASCIIOnly.matcher(dataString[1].trim()).matches()) {
                        return localUserDOList;
                    }
                    localUserDO.setPassword(String.valueOf(dataString[1].trim()));

                    // Status is enabled by a blank cell or by enable in any case. It is disabled
                    // by disable in any case or by the exact text Timeout. Any other text stops
                    // parsing.
                    if (dataString[2] == null || dataString[2].trim().equals("")
                            || dataString[2].trim().toLowerCase(Locale.ROOT).equals("enable")) {
                        localUserDO.setEnable(true);
                    } else if (dataString[2].trim().toLowerCase(Locale.ROOT).equalsIgnoreCase("disable")
                            || dataString[2].trim().equals("Timeout")) {
                        localUserDO.setEnable(false);
                    } else {
                        return localUserDOList;
                    }
                    // A null result means the date matched neither pattern, and parsing stops. A
                    // blank cell is not null: it becomes the last second of the current year.
                    localUserDO.setExpirationTime(parseExpirationTime(dataString, formatH, formatH2, patternTimeFixed, patternTimeFixed2));
                    if (localUserDO.getExpirationTime() == null) {
                        return localUserDOList;
                    }
                    // maxUsers defaults to 1, 0 becomes 1, and values above 2048 become 2048, so
                    // 5000 imports as 2048. A value too large for an int throws, which ends the
                    // parse with a partial list.
                    if (dataString[4] == null || dataString[4].trim().equals("")) {
                        localUserDO.setMaxUsers(1);
                    } else {
                        if (!patternNumber.matcher(dataString[4].trim()).matches()) {
                            return localUserDOList;
                        }
                        localUserDO.setMaxUsers(Integer.valueOf(dataString[4].trim()));
                        if (localUserDO.getMaxUsers() == 0) {
                            localUserDO.setMaxUsers(1);
                        } else if (localUserDO.getMaxUsers() > 2048) {
                            localUserDO.setMaxUsers(2048);
                        }
                    }

                    // Binding labels are compared lowercased but untrimmed. A label with
                    // surrounding spaces falls to the last branch and becomes 0, as does any
                    // unknown label.
                    if (dataString[5] == null || dataString[5].trim().equals("")) {
                        localUserDO.setBindingType(0);
                    } else {
                        if (dataString[5].toLowerCase(Locale.ROOT).equals("no binding")) {
                            localUserDO.setBindingType(0);
                        } else if (dataString[5].toLowerCase(Locale.ROOT).equals("static binding")) {
                            localUserDO.setBindingType(1);
                        } else if (dataString[5].toLowerCase(Locale.ROOT).equals("dynamic binding")) {
                            localUserDO.setBindingType(2);
                        } else {
                            localUserDO.setBindingType(0);
                        }
                    }
                    // A non-blank MAC must be valid after toHyphenUpper and is stored in that
                    // normalised form. With binding 0 it is then cleared, whatever the cell held.
                    if (dataString[6] != null && !dataString[6].trim().equals("")) {
                        if (!InputValidator.isValidMac(MacAddressUtil.toHyphenUpper(dataString[6].trim()))) {
                            return localUserDOList;
                        }
                        localUserDO.setMacAddress(MacAddressUtil.toHyphenUpper(dataString[6].trim()));
                    } else {
                        localUserDO.setMacAddress("");
                    }
                    if (localUserDO.getBindingType() == 0) {
                        localUserDO.setMacAddress("");
                    }

                    // A name over 128 characters becomes empty rather than failing the row. A kept
                    // name is stored untrimmed.
                    if (dataString[7] == null || dataString[7].trim().equals("") || dataString[7].length() > 128) {
                        localUserDO.setName("");
                    } else {
                        localUserDO.setName(String.valueOf(dataString[7]));
                    }

                    localUserDO.setPhone(parsePhone(dataString));

                    // The down, up and traffic enable cells each take blank or disable for off and
                    // enable for on. Any other text stops parsing.
                    if (dataString[9] == null || dataString[9].trim().equals("")
                            || dataString[9].trim().toLowerCase(Locale.ROOT).equals("disable")) {
                        localUserDO.setDownLimitEnable(false);
                    } else if (dataString[9].trim().toLowerCase(Locale.ROOT).equals("enable")) {
                        localUserDO.setDownLimitEnable(true);
                    } else {
                        return localUserDOList;
                    }
                    // With download limiting off, the limit is stored as 0. When on, cell 10 is
                    // required and must match NUMBER; it is then clamped to the range 0 to 10 *
                    // BYTES_PER_MB, so 20,000,000 becomes 10,485,760.
                    if (!localUserDO.getDownLimitEnable()) {
                        localUserDO.setDownLimit(0L);
                    } else {
                        if (dataString[10] == null || dataString[10].trim().equals("")) {
                            return localUserDOList;
                        } else {
                            if (!patternNumber.matcher(dataString[10].trim()).matches()) {
                                return localUserDOList;
                            }
                            long downLimit = Long.parseLong(dataString[10].trim());
                            if (downLimit < 0) {
                                downLimit =  0;
                            } else if (downLimit > 10 * BYTES_PER_MB) {
                                downLimit =  10 * BYTES_PER_MB;
                            }
                            localUserDO.setDownLimit(downLimit);
                        }
                    }

                    if (dataString[11] == null || dataString[11].trim().equals("")
                            || dataString[11].trim().toLowerCase(Locale.ROOT).equals("disable")) {
                        localUserDO.setUpLimitEnable(false);
                    } else if (dataString[11].trim().toLowerCase(Locale.ROOT).equals("enable")) {
                        localUserDO.setUpLimitEnable(true);
                    } else {
                        return localUserDOList;
                    }
                    // The upload limit in cell 12 follows the download rules: it is required when
                    // enabled and clamped to at most 10,485,760.
                    if (!localUserDO.getUpLimitEnable()) {
                        localUserDO.setUpLimit(0L);
                    } else {
                        if (dataString[12] == null || dataString[12].trim().equals("")) {
                            return localUserDOList;
                        } else {
                            if (!patternNumber.matcher(dataString[12].trim()).matches()) {
                                return localUserDOList;
                            }
                            long upLimit = Long.parseLong(dataString[12].trim());
                            if (upLimit < 0) {
                                upLimit = 0;
                            } else if (upLimit > 10 * BYTES_PER_MB) {
                                upLimit = 10 * BYTES_PER_MB;
                            }
                            localUserDO.setUpLimit(upLimit);
                        }
                    }

                    if (dataString[13] == null || dataString[13].trim().equals("")
                            || dataString[13].trim().toLowerCase(Locale.ROOT).equals("disable")) {
                        localUserDO.setTrafficLimitEnable(false);
                    } else if (dataString[13].trim().toLowerCase(Locale.ROOT).equals("enable")) {
                        localUserDO.setTrafficLimitEnable(true);
                    } else {
                        return localUserDOList;
                    }
                    // trafficLimit starts at 0. An enabled traffic limit in a row of 16 or 17
                    // cells matches neither layout below, so it imports with a limit of 0.
                    localUserDO.setTrafficLimit(0L);
                    if (!localUserDO.getTrafficLimitEnable()) {
                    } else if (dataString.length > HEADER_ROW_COUNT - 1) {
                        if (dataString[14] == null || dataString[14].trim().equals("")) {
                            return localUserDOList;
                        } else {
                            if (!patternNumber.matcher(dataString[14].trim()).matches()) {
                                return localUserDOList;
                            }
                            long trafficLimit = Long.parseLong(dataString[14].trim());
                            if (trafficLimit < 0) {
                                trafficLimit = 0;
                            } else if (trafficLimit > 10 * BYTES_PER_MB) {
                                trafficLimit = 10 * BYTES_PER_MB;
                            }
                            localUserDO.setTrafficLimit(trafficLimit);
                        }
                        if (dataString[15] == null || dataString[15].trim().equals("")) {
                            localUserDO.setTrafficLimitFrequency(TrafficLimitFrequency.TOTAL.value);
                        } else {
                            applyTrafficLimitFrequency(dataString[15].trim(), localUserDO);
                        }
                        // Used data in MB is required and capped at the limit; reaching the limit
                        // marks the user out of traffic and disabled. For example, limit 100 with
                        // used 120 becomes 100, trafficLeft false, enable false and trafficUsed
                        // 104,857,600 bytes.
                        if (dataString[17] == null || dataString[17].trim().equals("")) {
                            return localUserDOList;
                        } else {
                            if (!patternNumber.matcher(dataString[17].trim()).matches()) {
                                return localUserDOList;
                            }
                            long usedData = Long.parseLong(dataString[17].trim());
                            if (usedData < 0) {
                                usedData = 0;
                            } else if (usedData >= localUserDO.getTrafficLimit()) {
                                usedData = localUserDO.getTrafficLimit();
                                localUserDO.setTrafficLeft(false);
                                localUserDO.setEnable(false);
                            }
                            localUserDO.setTrafficUsed(usedData * BYTES_PER_MB);
                        }
                    } else if (dataString.length == HEADER_ROW_COUNT - 3) {
                        if (dataString[14] == null || dataString[14].trim().equals("")) {
                            return localUserDOList;
                        } else {
                            if (!patternNumber.matcher(dataString[14].trim()).matches()) {
                                return localUserDOList;
                            }
                            long trafficLimit = Long.parseLong(dataString[14].trim());
                            if (trafficLimit < 0) {
                                trafficLimit = 0;
                            } else if (trafficLimit > 10 * BYTES_PER_MB) {
                                trafficLimit = 10 * BYTES_PER_MB;
                            }
                            localUserDO.setTrafficLimit(trafficLimit);
                        }
                        localUserDO.setTrafficLimitFrequency(TrafficLimitFrequency.TOTAL.value);
                        localUserDO.setTrafficLeft(true);
                        localUserDO.setTrafficUsed(0L);
                    }

                    // An existing user with the same name on this site lends its id, so the later
                    // saveAll overwrites that record instead of adding a second one.
                    LocalUserDO temp = localUserRepository.findBySiteAndUserName(siteId, dataString[0].trim());
                    if (temp != null) {
                        localUserDO.setId(temp.getId());
                    }
                    localUserDO.setSite(siteId);
                    // As in addLocalUser, either binding type forces maxUsers to 1. used is reset
                    // to 0, even for users being overwritten.
                    if (Objects.equals(localUserDO.getBindingType(), LocalUserBindingType.DYNAMIC_BINDING) || Objects.equals(localUserDO.getBindingType(), LocalUserBindingType.STATIC_BINDING)) {
                        localUserDO.setMaxUsers(1);
                    }
                    localUserDO.setUsed(0);
                    localUserDOList.add(localUserDO);

                }
            }
        } catch (Exception e) {
            // Exceptions, such as a number too long for Long.parseLong or a date that fails to
            // parse, end the loop and return the rows parsed so far. The caller then rejects them
            // by size.
            logger.warn("import localuser error", e);
        }
        return localUserDOList;
    }

    /**
     * Maps the frequency label, in any case, to a TrafficLimitFrequency value. Unknown text is
     * logged and treated as TOTAL rather than failing the row.
     */
    private void applyTrafficLimitFrequency(String frequency, LocalUserDO localUser) {
        switch (frequency.toUpperCase()) {
            case "DAILY":
                localUser.setTrafficLimitFrequency(TrafficLimitFrequency.DAILY.value);
                break;
            case "WEEKLY":
                localUser.setTrafficLimitFrequency(TrafficLimitFrequency.WEEKLY.value);
                break;
            case "MONTHLY":
                localUser.setTrafficLimitFrequency(TrafficLimitFrequency.MONTHLY.value);
                break;
            case "TOTAL":
                localUser.setTrafficLimitFrequency(TrafficLimitFrequency.TOTAL.value);
                break;
            default:
                logger.warn("unknown traffic limit type found, set type to total.");
                localUser.setTrafficLimitFrequency(TrafficLimitFrequency.TOTAL.value);
                break;
        }
    }

    /**
     * Fills the four rate-limit columns from one of three sources. With no profile id they come
     * from the user's custom values; if the profile id no longer exists they are blank; otherwise
     * they come from the profile looked up by id and site. Custom limits that are null or below 0
     * export as empty.
     */
    private void putRateLimitFields(LocalUserDO localUserDO, Map<String, Object> dataMap) {
        if (StringUtil.isBlank(localUserDO.getRateLimitId())) {
            dataMap.put("downLimitEnable", Boolean.TRUE.equals(localUserDO.getDownLimitEnable()) ? "Enable" : "Disable");
            dataMap.put("upLimitEnable", Boolean.TRUE.equals(localUserDO.getUpLimitEnable()) ? "Enable" : "Disable");
            dataMap.put("downLimit", localUserDO.getDownLimit() != null && localUserDO.getDownLimit() >= 0 ? localUserDO.getDownLimit() : "");
            dataMap.put("upLimit", localUserDO.getUpLimit() != null && localUserDO.getUpLimit() >= 0 ? localUserDO.getUpLimit() : "");
        } else if (!this.rateLimitProfileRepository.existsById(localUserDO.getRateLimitId())) {
            dataMap.put("downLimitEnable", "");
            dataMap.put("upLimitEnable", "");
            dataMap.put("downLimit", "");
            dataMap.put("upLimit", "");
        } else {
            RateLimitPO rateLimitPO = this.rateLimitProfileRepository.findByIdAndSite(localUserDO.getRateLimitId(), localUserDO.getSite());
            dataMap.put("downLimitEnable", Boolean.TRUE.equals(rateLimitPO.getDownLimitEnable()) ? "Enable" : "Disable");
            dataMap.put("upLimitEnable", Boolean.TRUE.equals(rateLimitPO.getUpLimitEnable()) ? "Enable" : "Disable");
            dataMap.put("downLimit", rateLimitPO.getDownLimit() == null ? "" : rateLimitPO.getDownLimit());
            dataMap.put("upLimit", rateLimitPO.getUpLimit() == null ? "" : rateLimitPO.getUpLimit());
        }
    }

    /**
     * A phone that is blank or over 20 characters becomes empty. Otherwise the cell is stored
     * untrimmed.
     */
    private String parsePhone(String[] dataString) {
        String phone = null;
        if (dataString[8] == null || dataString[8].trim().equals("") || dataString[8].length() > 20) {
            phone = "";
        } else {
            phone =dataString[8];
        }
        return phone;
    }

    /**
     * Returns epoch millis for the end of the day in cell 3, or null when the text matches neither
     * date pattern. Slashes become hyphens so both separator styles parse with the same formats,
     * and a blank cell means the end of the current year. A ParseException goes to the caller's
     * catch.
     */
    private Long parseExpirationTime(String[] dataString, SimpleDateFormat formatH,
            SimpleDateFormat formatH2, Pattern patternTimeFixed, Pattern patternTimeFixed2)
            throws ParseException {
        if (dataString[3] == null || dataString[3].trim().equals("")) {
            // The year is formatted in the JVM's default time zone, while the result is parsed in
            // the site's zone.
            SimpleDateFormat formatterY = new SimpleDateFormat("yyyy");
            Date dateY = new Date();
            String YearString = formatterY.format(dateY);
            String expirationTimeString = YearString + "-12-31 23:59:59";
            return formatH.parse(expirationTimeString).getTime();
        } else if (patternTimeFixed.matcher(dataString[3].trim()).matches()) {
            return formatH.parse(dataString[3].trim().replace("/", "-") + " 23:59:59").getTime();
        } else if (patternTimeFixed2.matcher(dataString[3].trim()).matches()) {
            return formatH2.parse(dataString[3].trim().replace("/", "-") + " 23:59:59").getTime();
        } else {
            return null;
        }
    }

    /**
     * Injects portalSettingService; it must be called before listing or exporting users.
     */
    public void setPortalSettingService(PortalSettingService portalSettingService) {
        this.portalSettingService = portalSettingService;
    }

    /**
     * Injects authMsgService. It is needed only when an update changes rate limits for a user
     * whose valid auth records carry an AP MAC.
     */
    public void setAuthMsgService(AuthMsgService authMsgService) {
        this.authMsgService = authMsgService;
    }
}
