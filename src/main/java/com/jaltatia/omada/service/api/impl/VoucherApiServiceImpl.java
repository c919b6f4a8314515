/*
 * Serves a site's voucher operations: paged listing, single and selected lookups, bulk creation,
 * export and deletion. Read paths load VoucherDO records from the voucher repository and pass them
 * through toVoucherVOs or toVoucherVO, which resolve portal ids to names via getPortalNameMap and
 * derive a valid flag from usage, end time and traffic state. Creation validates the request and
 * its portals, then holds the site lock from SiteLockManager while generateVouchers checks the
 * cap, draws unique numeric codes and saves the batch. Successful creation and both delete methods
 * write an OmadaLogger entry with the current user name and operator role.
 */
package com.jaltatia.omada.service.api.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.VoucherApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.VoucherVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.constant.portal.TrafficLimitFrequency;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.service.auth.VoucherService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Implement of VoucherApiService.
 *
 */
@KeepClassNameAndSetter
public class VoucherApiServiceImpl implements VoucherApiService {
    private static final Logger logger = LoggerFactory.getLogger(VoucherApiServiceImpl.class);

    /**
     * Upper bound on a requested code length; generateCode replaces anything above it, or zero and
     * below, with defaultCodeLength.
     */
    private static final int maxCodeLength = 10;

    private static final int defaultCodeLength = 6;

    /**
     * One SecureRandom shared by all instances; generateCode draws every digit from it.
     */
    private static Random random = new SecureRandom();

    @Autowired
    private VoucherService voucherService;

    @Autowired
    private VoucherRepository voucherRepository;

    @Autowired
    private SiteRepository siteRepository;

    /**
     * Not field-injected like the others; it is supplied through setPortalSettingRepoService and
     * is used by getPortalNameMap and addVouchers.
     */
    private PortalSettingRepoService portalSettingRepoService;

    @Override
    public OperationResponse queryVouchers(String siteId, QueryDataVO queryDataVO) {
        // Builds the repository query from the request's paging, search and sort fields for the
        // voucher collection.
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "voucher");
        // With no client sort, rows come in descending _id order; otherwise _id is handed to
        // addComplianceSort alongside the client's sorts.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("_id", SortDirection.DESC);
        } else {
            queryData.addComplianceSort("_id");
        }
        Grid grid = new Grid(queryData);
        // The search key is matched against the code and note fields and the site filter limits
        // rows to siteId; getGrid then fills the grid's total and data in place.
        grid.initSearch(queryData.getSearchKey(), new String[]{"code", "note"});
        grid.initSiteFilter(siteId);
        voucherRepository.getGrid(grid);

        GridVO<VoucherVO> gridVO = buildGridVO(siteId, grid.getTotalRows(), grid.getQueryData().getCurrentPage(),
                grid.getQueryData().getCurrentPageSize(), grid.getData());
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    private GridVO<VoucherVO> buildGridVO(String siteId, long totalRows, int currentPage, int pageSize, List<VoucherDO> voucherDOList) {
        // Paging metadata is returned even for an empty page; data is attached only when records
        // exist.
        GridVO gridVO = new GridVO(totalRows, currentPage, pageSize);
        if (CollectionUtils.isEmpty(voucherDOList)) {
            return gridVO;
        }
        gridVO.setData(toVoucherVOs(siteId, voucherDOList));
        return gridVO;
    }

    /**
     * portalMap maps portal id to portal name for the site; a null record yields a null entry in
     * the caller's list.
     */
    private VoucherVO toVoucherVO(Map<String, String> portalMap, VoucherDO voucherDO) {
        if (voucherDO == null) {
            return null;
        }
        VoucherVO voucherVO = new VoucherVO();
        BeanUtils.copyProperties(voucherDO, voucherVO);

        // Portal ids are copied into a new list; an id missing from portalMap is logged and left
        // out, so there can be fewer names than ids. Names are set only when the voucher has
        // portals.
        List<String> portalNames = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(voucherDO.getPortals())) {
            voucherVO.setPortals(Lists.newArrayList(voucherDO.getPortals()));
            voucherVO.getPortals().forEach(id -> {
                String name = portalMap.get(id);
                if (name != null) {
                    portalNames.add(name);
                } else {
                    logger.warn("Invalid portal setting, portal {} name is null", id);
                }
            });
            voucherVO.setPortalNames(portalNames);
        }

        // Valid unless one of three checks fails: type 0 with maxUsers 3 and used 3 is invalid; an
        // endTime at or before now is invalid; trafficLeft FALSE with TOTAL frequency is invalid.
        // A null trafficLeft does not invalidate, since Boolean.FALSE.equals(null) is false.
        voucherVO.setValid(true);
        if (Objects.equals(voucherDO.getType(), Integer.valueOf(0))
                && (voucherDO.getMaxUsers() <= voucherDO.getUsed())) {
            voucherVO.setValid(false);
        }
        if (voucherDO.getEndTime() <= System.currentTimeMillis()) {
            voucherVO.setValid(false);
        }
        if (Boolean.FALSE.equals(voucherDO.getTafficLeft()) &&
                Objects.equals(voucherDO.getTrafficLimitFrequency(), TrafficLimitFrequency.TOTAL.value)) {
            voucherVO.setValid(false);
        }
        return voucherVO;
    }

    private List<VoucherVO> toVoucherVOs(String siteId, List<VoucherDO> voucherDOList) {
        List<VoucherVO> voucherVOList = new ArrayList<>();
        // The portal map is loaded once per call and shared by all records; a null or empty input
        // list gives an empty result.
        Map<String, String> portalNameMap = this.getPortalNameMap(siteId);
        if (!CollectionUtils.isEmpty(voucherDOList)) {
            for (VoucherDO voucherDO : voucherDOList) {
                voucherVOList.add(toVoucherVO(portalNameMap, voucherDO));
            }
        }
        return voucherVOList;
    }

    /**
     * If two settings share an id, the later one's name replaces the earlier in the map.
     */
    private Map<String, String> getPortalNameMap(String siteId) {
        List<PortalSettingPO> list = portalSettingRepoService.listPortalSettings(siteId);
        Map<String, String> map = new HashMap<>(16);
        list.forEach(p -> map.put(p.getId(), p.getName()));
        return map;
    }

    @Override
    public OperationResponse addVouchers(String siteId, VoucherVO request, ControlType controlType, JSONObject portalSnapshot) {
        // A request that already carries an id is rejected with PARAM_ERROR.
        if (request == null || !StringUtil.isEmpty(request.getId())) {
            return OperationResponse.PARAM_ERROR;
        }

        // preparing voucherDO
        if (CollectionUtils.isEmpty(request.getPortals())) {
            return new OperationResponse(ErrorCode.EMPTY_PORTAL_BIND_VOUCHER);
        }

        // Every requested portal must belong to this site: with site portals [A, B], a request for
        // [A, C] fails with INVALID_PORTAL_BIND_VOUCHER.
        List<String> portalIds = portalSettingRepoService.listPortalSettings(siteId).stream()
                .map(PortalSettingPO::getId).collect(Collectors.toList());
        if (request.getPortals().stream().anyMatch(p -> !portalIds.contains(p))) {
            return new OperationResponse(ErrorCode.INVALID_PORTAL_BIND_VOUCHER);
        }

        VoucherDO voucherDO = new VoucherDO();
        // The template takes matching request properties; code, usage, times and site are
        // overwritten per copy in generateVouchers.
        BeanUtils.copyProperties(request, voucherDO);
        voucherDO.setSite(siteId);
        // taffic limit is not reached when just generated
        voucherDO.setTafficLeft(true);

        // generating vouchers
        Lock siteLock = SiteLockManager.getLock(siteId);
        // The lock spans the cap check, the code uniqueness checks and saveAll, so two creations
        // on the same site cannot interleave them; the finally block releases it on return or
        // exception.
        siteLock.lock();
        try {
            return generateVouchers(voucherDO, request.getAmount(), request.getCodeLength(), siteId);
        } finally {
            siteLock.unlock();
        }
    }

    /**
     * The amount is checked here, after the portal checks in addVouchers; the site must also exist
     * in the site repository.
     */
    private OperationResponse generateVouchers(VoucherDO voucherDO, int amount, int codeLength, String siteId) {
        if (null == voucherDO || amount <= 0) {
            return OperationResponse.PARAM_ERROR;
        }

        if (StringUtil.isEmpty(siteId) || siteRepository.findByKey(siteId) == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // limit the total number of vouchers
        if (voucherRepository.count() + amount > 50000L) {
            // Worked: with count() at 49,990, a request for 20 gives 50,010, so this returns
            // before any code is drawn.
            return new OperationResponse(ErrorCode.VOUCHER_NUM_EXCEED);
        }

        List<VoucherDO> vouchers = new ArrayList<>(amount);
        Set<String> codes = new HashSet<>(amount);
        long currentTimeMillis = System.currentTimeMillis();
        for (int i = 0; i < amount; i++) {
            VoucherDO copy = new VoucherDO();
            // Each copy starts from the template's properties; every copy in the batch shares one
            // creation timestamp.
            BeanUtils.copyProperties(voucherDO, copy);

            String key;
            // Codes are redrawn until unseen both in this batch and in the repository; the set
            // catches repeats among unsaved codes that findByCode cannot see.
            do {
                key = generateCode(codeLength);
            } while (codes.contains(key) || voucherRepository.findByCode(key) != null);
            // ensure the generated code is unique
            codes.add(key);

            copy.setCode(key);
            copy.setUsed(0);
            copy.setSite(siteId);
            copy.setCreatedTime(currentTimeMillis);
            copy.setEndTime(9999999999999L);
            vouchers.add(copy);
        }
        // The batch is written in one saveAll call after all codes are drawn, so a parameter or
        // cap rejection above writes nothing.
        voucherRepository.saveAll(vouchers);

        // Log text is maxUsers plus a suffix: maxUsers 5 with limitUsageCounts gives "5 usage
        // counts", limitOnlineUsers alone gives "5 online users", neither gives "5". Usage counts
        // wins when both flags are set.
        StringBuilder sb = new StringBuilder(voucherDO.getMaxUsers().toString());
        if (voucherDO.isLimitUsageCounts()) {
            sb.append(" usage counts");
        } else if (voucherDO.isLimitOnlineUsers()) {
            sb.append(" online users");
        }
        OmadaLogger.log(siteId, LogEnum.VOCH_ADD, new String[]{ControllerMode.getCurrentUserName(), ControllerMode.getOperatorRole(),
                String.valueOf(amount), sb.toString(), AuthTimeoutUtil.formatDuration(voucherDO.getDuration())});
        return OperationResponse.SUCCESS;
    }

    private String generateCode(int codeLength) {
        // Worked: codeLength 8 gives 8 digits; 0, -1 or 12 give 6. Each digit is 0 to 9 and the
        // result is a string, so leading zeros are kept, as in "042917".
        int l = (codeLength <= 0 || codeLength > maxCodeLength) ? defaultCodeLength : codeLength;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    @Override
    public OperationResponse deleteVoucher(String siteId, String voucherId) {
        // Empty identifiers return PARAM_ERROR before the lock or repository is touched.
        if (StringUtil.isEmpty(siteId) || StringUtil.isEmpty(voucherId)) {
            return OperationResponse.PARAM_ERROR;
        }

        Lock lock = SiteLockManager.getLock(siteId);
        lock.lock();
        try {
            // The delete runs under the same site lock as creation; the log entry afterwards
            // records a count of 1.
            voucherRepository.deleteBySiteAndId(siteId, voucherId);
        } finally {
            lock.unlock();
        }
        OmadaLogger.log(siteId, LogEnum.VOCH_DEL,
                new String[]{ControllerMode.getCurrentUserName(), ControllerMode.getOperatorRole(), String.valueOf(1)});
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse exportVouchers(String siteId, String idsJsonStr, Integer sendType,
                                              ResponseAdapter dispatchRequest) {
        // The id list is parsed from the JSON string, and the export, including its response
        // dispatch by sendType, is handed to VoucherService.
        List<String> ids = AuthTimeoutUtil.parseIdList(idsJsonStr);
        return voucherService.exportVouchers(siteId, ids, sendType, dispatchRequest);
    }

    @Override
    public OperationResponse deleteSelectedVouchers(String siteId, JSONObject jsonObject) {
        // Type "all" needs no ids and any given are not read; other types require an "ids" array.
        // searchKey is null when absent and passed to the repository as is.
        String type = jsonObject.optString("type");
        String searchKey = jsonObject.optString("searchKey", null);
        JSONArray jsonArray = jsonObject.optJSONArray("ids");

        if (!Objects.equals("all", type) && jsonArray == null) {
            return OperationResponse.PARAM_ERROR;
        }

        List<String> ids = new ArrayList<>();
        if (!Objects.equals("all", type)) {
            // Entries are read with optString, so each id is taken in string form.
            for (int i = 0; i < jsonArray.length(); i++) {
                String id = jsonArray.optString(i);
                ids.add(id);
            }
        }
        // The repository returns how many records it removed, and that number goes into the log
        // entry.
        long deleted = voucherRepository.deleteSelectedVouchers(siteId, type, ids, searchKey);
        OmadaLogger.log(siteId, LogEnum.VOCH_DEL,
                new String[]{ControllerMode.getCurrentUserName(), ControllerMode.getOperatorRole(), String.valueOf(deleted)});
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse getVoucher(String siteId, String voucherId) {
        if (StringUtil.isEmpty(siteId) || StringUtil.isEmpty(voucherId)) {
            return OperationResponse.PARAM_ERROR;
        }

        // A voucher not found for this site returns PARAM_ERROR rather than an empty result.
        VoucherDO voucherDO = voucherRepository.findBySiteAndId(siteId, voucherId).orElse(null);
        if (voucherDO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        Map<String, String> portalNameMap = this.getPortalNameMap(siteId);
        return new OperationResponse(ErrorCode.OK, toVoucherVO(portalNameMap, voucherDO));
    }

    @Override
    public OperationResponse getSelectedVouchers(String siteId, JSONObject jsonObject) {
        // Selection follows the same rules as deleteSelectedVouchers: "all" ignores ids, otherwise
        // the ids array is required.
        String type = jsonObject.optString("type");
        String searchKey = jsonObject.optString("searchKey", null);
        JSONArray jsonArray = jsonObject.optJSONArray("ids");

        if (!Objects.equals("all", type) && jsonArray == null) {
            return OperationResponse.PARAM_ERROR;
        }

        List<String> ids = new ArrayList<>();
        if (!Objects.equals("all", type)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String id = jsonArray.optString(i);
                ids.add(id);
            }
        }
        // Matching records get portal names and the valid flag, then are wrapped under the "data"
        // key.
        List<VoucherDO> rawVouchers = voucherRepository.getSelectedVouchers(siteId, type, ids, searchKey);
        List<VoucherVO> vouchers = this.toVoucherVOs(siteId, rawVouchers);

        Map<String, Object> result = new HashMap<>(2);
        result.put("data", vouchers);
        return new OperationResponse(ErrorCode.OK, result);
    }

    @Override
    public OperationResponse getUnusedVouchers(String siteId) {
        // Which vouchers count as unused is decided by the repository; results are converted and
        // wrapped under "data" as in getSelectedVouchers.
        List<VoucherDO> rawVouchers = voucherRepository.getUnusedVouchers(siteId);
        List<VoucherVO> vouchers = this.toVoucherVOs(siteId, rawVouchers);

        Map<String, Object> result = new HashMap<>(2);
        result.put("data", vouchers);
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Sets the portal settings service that getPortalNameMap and addVouchers call.
     */
    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

}
