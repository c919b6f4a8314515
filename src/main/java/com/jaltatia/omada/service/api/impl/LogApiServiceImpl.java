/*
 * Serves the log API for one site. It lists alert and event logs either page by page or as
 * per-step level counts over a time window, archives and deletes them, reads, saves and restores
 * notification settings, and exports logs as CSV or spreadsheet files. Listing queries go through
 * buildGrid, which always adds a filter on log type keys taken from getNotificationKeys, so only
 * types enabled as alerts (or as events) are returned. toGridVO then converts the rows and
 * resolves device and client names. The batch count methods share the static batchLogLock, and the
 * archive and delete paths clear the alert counters kept in static fields of OmadaLogServiceImpl.
 * In cloud mode the global notification settings are combined with each site's settings.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.monitor.log.LogApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.log.NotificationSettingVO;
import com.jaltatia.omada.apigateway.api.service.monitor.log.NotificationVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.log.LogPatterns;
import com.jaltatia.omada.common.log.LogTypeCache;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CsvUtil;
import com.jaltatia.omada.common.util.ExcelUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.data.OmadaLogDO;
import com.jaltatia.omada.domain.entity.data.OmadaLogNumDTO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.data.OmadaLogRepository;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.client.constant.ClientConstants;
import com.jaltatia.omada.service.client.ExportHeaderUtils;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.log.OmadaLogService;
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.log.impl.OmadaLogServiceImpl;
import com.jaltatia.omada.service.site.NotificationSettingService;
import com.jaltatia.omada.service.vo.OmadaLogNumVO;
import com.jaltatia.omada.service.vo.OmadaLogResultsVO;
import com.jaltatia.omada.service.vo.OmadaLogVO;
import com.jaltatia.omada.service.vo.log.AlertNumVO;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Extends LockWrapperService to get siteWriteLocked and globalWriteLocked, which wrap the settings
 * writes below. The two repositories are field-injected; the five services are injected through
 * the setters at the end of the class.
 */
@KeepClassNameAndSetter
public class LogApiServiceImpl extends LockWrapperService implements LogApiService {
    private static final Logger logger = LoggerFactory.getLogger(LogApiServiceImpl.class);

    /**
     * Static, so it is shared by every instance: at most one batch count query runs at a time in
     * the process, and a caller that cannot get it within LOCK_TIMEOUT_MS gets a GENERAL_ERROR
     * response.
     */
    private static Lock batchLogLock = new ReentrantLock();
    /**
     * Caps both the number of steps in a batch query and the span of an unpaged grid query, which
     * is 31 × 86,400,000 = 2,678,400,000 ms.
     */
    private static final int MAX_QUERY_DAYS = 31;
    private static final int HOURS_PER_DAY = 24;
    private static final int WEEK_DAYS = 7;
    /**
     * Same value as MAX_QUERY_DAYS; batch spans that round to more than 31 days are rejected.
     */
    private static final int MAX_DURATION_DAYS = MAX_QUERY_DAYS;
    /**
     * Batch spans of 7 to 27 rounded days get a per-step row limit of 3, and spans of 28 to 31
     * days keep the limit of 0.
     */
    private static final int MONTH_DAYS = 28;

    private static final int LOCK_TIMEOUT_MS = 5000;
    /**
     * 86,400,000 ms; it turns a time span into a day count for choosing the per-step limit.
     */
    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    private static final int WEEK_DAYS_LIMIT = 7;
    /**
     * Filter keys and level values are compared with equals, so they are case-sensitive; "error"
     * in lower case matches none of the levels.
     */
    private static final String LEVEL_KEY = "level";
    private static final String LEVEL_ERROR = "Error";
    private static final String LEVEL_WARNING = "Warning";
    private static final String LEVEL_INFORMATION = "Information";

    private static final String MODULE_KEY = "module";

    @Autowired
    private OmadaLogRepository omadaLogRepository;

    @Autowired
    private GlobalNotificationSettingRepository globalNotificationSettingRepository;

    private SiteSettingRepoService siteSettingRepoService;
    private NotificationSettingService notificationSettingService;
    private DeviceService deviceService;
    private ClientService clientService;
    private OmadaLogService omadaLogService;

    /**
     * An unpaged request is only accepted with timeStart and timeEnd filters no more than 31 days
     * apart; otherwise buildGrid returns null and the caller gets PARAM_ERROR.
     */
    @Override
    public OperationResponse listAlert(String siteKey, QueryDataVO queryDataVO) {
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryDataVO, "alert", "alert");
        // Either value at zero turns paging off entirely: page 3 with size 0 becomes page 0 with
        // size 0, which sends buildGrid down its time-bounded path.
        if (queryDataVO.getCurrentPageSize() == 0 || queryDataVO.getCurrentPage() == 0) {
            queryData.setCurrentPage(0);
            queryData.setCurrentPageSize(0);
        }

        // Alerts only: the key filter holds the keys whose alert flag is TRUE in the site
        // settings, plus the global ones in cloud mode.
        Grid<OmadaLogDO> grid = buildGrid(siteKey, queryData, true, false);
        if (grid == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // The return value is not used; toGridVO reads the total row count and the rows from the
        // grid object afterwards.
        omadaLogRepository.getGrid(grid, ControllerMode.isCloudMode(), siteKey);

        GridVO<OmadaLogVO> gridVO = toGridVO(grid, siteKey);

        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Splits the time window into count steps of timeStep ms, counts alerts of each level in each
     * step, and attaches the alert rows themselves only to steps whose total is within
     * logLimitPerStep. Example: a 7-day window with a one-day step gives 7 steps; 7 rounded days
     * is not below 7 but is below 28, so steps with 3 or fewer alerts carry their rows.
     */
    public OperationResponse batchListAlert(String siteKey, QueryDataVO queryDataVO) {
        try {
            // The inner finally unlocks only after tryLock succeeds, so a timed-out caller never
            // releases a lock it does not hold.
            if (batchLogLock.tryLock(LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                try {
                    QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryDataVO, "alert", "alert");
                    OperationResponse operationResponse = validateTimeFilters(queryData);
                    if (!operationResponse.success()) {
                        return operationResponse;
                    }

                    // The filter values may be any Number subtype; a missing or non-numeric value
                    // has already failed validation or falls into the generic catch below.
                    Long timeStart = ((Number) queryData.getFilters().get("timeStart")).longValue();
                    Long timeEnd = ((Number) queryData.getFilters().get("timeEnd")).longValue();
                    Long timeStep = ((Number) queryData.getFilters().get("timeStep")).longValue();
                    boolean returnAlert = true;
                    boolean returnEvent = false;
                    // A zero step is rejected here, before it is used as a divisor.
                    if (timeStep == 0 || timeStart >= timeEnd) {
                        logger.warn("startTime is before endTime, startTime:{}, endTime:{}", timeStart, timeEnd);
                        return OperationResponse.PARAM_ERROR;
                    }
                    // The step count is rounded rather than truncated: a 10 h window with a 4 h
                    // step gives 2.5, which rounds to 3, and the third step runs from 8 h to 12 h,
                    // past timeEnd. A window of 31.4 steps rounds to 31 and passes.
                    long count = Math.round((double) (timeEnd - timeStart) / timeStep);
                    if (count > MAX_QUERY_DAYS) {
                        logger.warn("invalid count,  count :{}, startTime:{}, endTime:{}, timeStep :{}", count, timeStart, timeEnd, timeStep);
                        return OperationResponse.PARAM_ERROR;
                    }
                    // Days are rounded too: 3.4 days gives 3 and a limit of 1; 10 days gives a
                    // limit of 3; 29 days leaves the limit at 0, so only steps with no alerts at
                    // all are queried for rows; 32 days is rejected.
                    long days = Math.round((timeEnd - timeStart) / (double) ONE_DAY_MILLIS);
                    int logLimitPerStep = 0;
                    if (days < WEEK_DAYS_LIMIT) {
                        logLimitPerStep = 1;
                    } else if (days < MONTH_DAYS) {
                        logLimitPerStep = 3;
                    } else if (days > MAX_DURATION_DAYS) {
                        logger.warn("invalid days,  days :{}, startTime:{}, endTime:{}", days, timeStart, timeEnd);
                        return OperationResponse.PARAM_ERROR;
                    }
                    String searchKey = queryData.getSearchKey();
                    // Same key list that buildGrid builds for the per-step row queries, so the
                    // counts and the rows cover the same log types.
                    List<String> keyList = getNotificationKeys(siteKey, returnAlert, returnEvent);
                    String filterLevel = (String) queryData.getFilters().get(LEVEL_KEY);
                    // May be null; it is handed to the repository as given, so the count includes
                    // or excludes archived alerts as the repository treats that value.
                    Boolean archived = (Boolean) queryData.getFilters().get("archived");
                    String module = (String) queryData.getFilters().get(MODULE_KEY);
                    // collect the logs of each level for counting
                    List<OmadaLogNumDTO> errorList = null;
                    List<OmadaLogNumDTO> warnings = null;
                    List<OmadaLogNumDTO> infos = null;
                    // With no level filter all three lists are fetched. A level equal to one
                    // constant fetches only that list, and the others stay null and count as 0.
                    // Any other level string leaves all three null, so every step counts zero.
                    if (StringUtil.isEmpty(filterLevel)) {
                        errorList = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, archived, LEVEL_ERROR, module, searchKey, keyList);
                        warnings = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, archived, LEVEL_WARNING, module, searchKey, keyList);
                        infos = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, archived, LEVEL_INFORMATION, module, searchKey, keyList);
                    } else if (LEVEL_ERROR.equals(filterLevel)) {
                        errorList = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, archived, LEVEL_ERROR, module, searchKey, keyList);
                    } else if (LEVEL_WARNING.equals(filterLevel)) {
                        warnings = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, archived, LEVEL_WARNING, module, searchKey, keyList);
                    } else if (LEVEL_INFORMATION.equals(filterLevel)) {
                        infos = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, archived, LEVEL_INFORMATION, module, searchKey, keyList);
                    }

                    // Produces exactly count entries, one per step, so logCountVOS.get(i) below is
                    // always in range.
                    ArrayList<OmadaLogNumVO> logCountVOS = buildCountResults(count, timeStart, timeStep, errorList, warnings, infos);

                    // The step size is taken out of the shared filter map and paging is forced off
                    // before the loop, because queryLogPage reuses this same QueryData for every
                    // step and buildGrid needs the unpaged, time-bounded path.
                    queryData.getFilters().remove("timeStep");
                    queryData.setCurrentPage(0);
                    queryData.setCurrentPageSize(0);
                    // attach the logs themselves to steps that hold only a few logs
                    for (int i = 0; i < count; i++) {
                        OmadaLogNumVO logNumVO = logCountVOS.get(i);
                        long startTime = timeStart + i * timeStep;
                        long endTime = timeStart + i * timeStep + timeStep;
                        // With a limit of 1, steps holding 0 or 1 alerts get their rows and busier
                        // steps carry counts only.
                        if (logNumVO.getErrorNum() + logNumVO.getWarningNum() + logNumVO.getInfoNum() <= logLimitPerStep) {
                            // Writes this step's bounds into the shared filter map, overwriting
                            // those of the previous step; buildGrid turns them into inclusive
                            // "time" bounds.
                            GridVO<OmadaLogVO> gridVO = queryLogPage(siteKey, queryData, startTime, endTime, returnAlert, returnEvent);
                            if (gridVO != null) {
                                logNumVO.setData(gridVO.getData());
                            }
                        }
                    }

                    OmadaLogResultsVO logResultsVO = new OmadaLogResultsVO();
                    logResultsVO.setLogResults(logCountVOS);
                    return new OperationResponse(ErrorCode.OK, logResultsVO);
                } catch (Exception e) {
                    // Any failure inside, including a bad cast of a filter value, becomes a
                    // GENERAL_ERROR whose message holds the exception text; the finally block
                    // still releases the lock.
                    return new OperationResponse(ErrorCode.GENERAL_ERROR, "List log failed: " + e.toString(), null);
                } finally {
                    batchLogLock.unlock();
                }
            } else {
                logger.warn("Fail to get batchLoglock.");
                return new OperationResponse(ErrorCode.GENERAL_ERROR, "Fail to get log lock.", null);
            }
        } catch (InterruptedException e) {
            logger.warn("InterruptedException while try batchLoglock.", e);
            Thread.currentThread().interrupt();
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "List log interrupted.", null);
        }
    }

    /**
     * Checks only that the three filters are present, in the order start, end, step; the first one
     * missing is logged and decides the PARAM_ERROR. Types and values are checked by the callers.
     */
    private OperationResponse validateTimeFilters(QueryData queryData) {
        if (queryData.getFilters().get("timeStart") == null) {
            logger.warn(" param timeStart is null , queryData :{}", queryData);
            return OperationResponse.PARAM_ERROR;
        } else if (queryData.getFilters().get("timeEnd") == null) {
            logger.warn(" param timeEnd is null , queryData :{}", queryData);
            return OperationResponse.PARAM_ERROR;
        } else if (queryData.getFilters().get("timeStep") == null) {
            logger.warn(" param timeStep is null , queryData :{}", queryData);
            return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Mutates the caller's filter map instead of a copy, so after the call it holds this window's
     * bounds. A null return is only possible if buildGrid rejects the query, for example a window
     * longer than 31 days.
     */
    private GridVO<OmadaLogVO> queryLogPage(String siteKey, QueryData queryData, long timeStart, long timeEnd, boolean returnAlert, boolean returnEvent) {
        Map<String, Object> filters = queryData.getFilters();
        filters.put("timeStart", timeStart);
        filters.put("timeEnd", timeEnd);
        Grid<OmadaLogDO> grid = buildGrid(siteKey, queryData, returnAlert, returnEvent);
        if (grid == null) {
            return null;
        }
        omadaLogRepository.getGrid(grid, ControllerMode.isCloudMode(), siteKey);
        return toGridVO(grid, siteKey);
    }

    /**
     * Each step rescans all three lists, so the work grows with steps times list size; at most 31
     * steps are possible after the caller's checks.
     */
    private ArrayList<OmadaLogNumVO> buildCountResults(long count, long timeStart, long timeStep,
                                                       List<OmadaLogNumDTO> errorList, List<OmadaLogNumDTO> warnings, List<OmadaLogNumDTO> infos) {
        ArrayList<OmadaLogNumVO> logCountVOS = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long startTime = timeStart + i * timeStep;
            long endTime = timeStart + i * timeStep + timeStep;
            OmadaLogNumVO omadaLogCountVO = new OmadaLogNumVO();
            Long errorNum = countLogsInRange(errorList, startTime, endTime);
            Long warningNum = countLogsInRange(warnings, startTime, endTime);
            Long infoNum = countLogsInRange(infos, startTime, endTime);
            omadaLogCountVO.setErrorNum(errorNum);
            omadaLogCountVO.setWarningNum(warningNum);
            omadaLogCountVO.setInfoNum(infoNum);
            logCountVOS.add(omadaLogCountVO);
        }
        return logCountVOS;
    }

    /**
     * Half-open window: a log at exactly endTime belongs to the next step, so no log is counted in
     * two adjacent steps. A null or empty list counts 0.
     */
    private Long countLogsInRange(List<OmadaLogNumDTO> logs, long startTime, long endTime) {
        Long num = 0L;
        if (CollectionUtils.isEmpty(logs)) {
            return 0L;
        }
        for (OmadaLogNumDTO log : logs) {
            if (log.getTime() >= startTime && log.getTime() < endTime) {
                num++;
            }
        }
        return num;
    }

    /**
     * A log with a blank site can be archived from any site; a log with a site set must belong to
     * siteKey, otherwise PARAM_ERROR.
     */
    public OperationResponse archiveLog(String siteKey, String id) {
        OmadaLogDO omadaLogDO = omadaLogRepository.findById(id).orElse(null);
        if (omadaLogDO == null) {
            logger.warn("Log {} does not exist.", id);
            return OperationResponse.PARAM_ERROR;
        }
        if (!StringUtil.isBlank(omadaLogDO.getSite()) && !Objects.equals(siteKey, omadaLogDO.getSite())) {
            logger.warn("SiteKey of log {} is wrong.", id);
            return OperationResponse.PARAM_ERROR;
        }

        // The flag is persisted before any counter is invalidated, so a recount sees the archived
        // state.
        omadaLogDO.setArchived(true);
        omadaLogRepository.save(omadaLogDO);

        // A null site resets the total count; a non-null site, including a blank one, only drops
        // this site's cached alert count.
        if (omadaLogDO.getSite() == null) {
            OmadaLogServiceImpl.resetTotalCount();
        } else {
            OmadaLogServiceImpl.siteAlertCounts.remove(siteKey);
        }
        // Called in every successful case, whichever counter was reset above.
        omadaLogService.clearSite(siteKey);

        return OperationResponse.SUCCESS;
    }

    /**
     * Archives every alert of the enabled alert keys in one repository call. The total count is
     * reset only in cloud mode, while this site's counter is cleared in both modes.
     */
    public OperationResponse archiveAllAlerts(String siteKey) {
        boolean cloudMode = ControllerMode.isCloudMode();
        List<String> keyList = getNotificationKeys(siteKey, true, false);
        omadaLogRepository.archiveAllAlerts(siteKey, cloudMode, keyList);
        if (cloudMode) {
            OmadaLogServiceImpl.resetTotalCount();
        }

        OmadaLogServiceImpl.siteAlertCounts.remove(siteKey);
        omadaLogService.clearSite(siteKey);

        return OperationResponse.SUCCESS;
    }

    /**
     * Same flow as listAlert, but the key filter holds only the keys with the event flag set.
     */
    public OperationResponse listEvent(String siteKey, QueryDataVO queryDataVO) {
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryDataVO, "event", "event");
        if (queryDataVO.getCurrentPageSize() == 0 || queryDataVO.getCurrentPage() == 0) {
            queryData.setCurrentPage(0);
            queryData.setCurrentPageSize(0);
        }

        Grid<OmadaLogDO> grid = buildGrid(siteKey, queryData, false, true);
        if (grid == null) {
            return OperationResponse.PARAM_ERROR;
        }

        omadaLogRepository.getGrid(grid, ControllerMode.isCloudMode(), siteKey);

        GridVO<OmadaLogVO> gridVO = toGridVO(grid, siteKey);

        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Same flow as batchListAlert with event keys, except that the archived filter is not read and
     * null is passed to the repository instead.
     */
    public OperationResponse batchListEvent(String siteKey, QueryDataVO queryDataVO) {
        try {
            if (batchLogLock.tryLock(LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                try {
                    QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryDataVO, "event", "event");
                    OperationResponse operationResponse = validateTimeFilters(queryData);
                    if (!operationResponse.success()) {
                        return operationResponse;
                    }

                    Long timeStart = ((Number) queryData.getFilters().get("timeStart")).longValue();
                    Long timeEnd = ((Number) queryData.getFilters().get("timeEnd")).longValue();
                    Long timeStep = ((Number) queryData.getFilters().get("timeStep")).longValue();
                    boolean returnAlert = false;
                    boolean returnEvent = true;
                    // A zero step is not rejected here: the double division gives positive
                    // infinity, Math.round turns it into Long.MAX_VALUE, and the count check below
                    // rejects it.
                    if (timeStart >= timeEnd) {
                        logger.warn("startTime is before endTime, startTime:{}, endTime:{}", timeStart, timeEnd);
                        return OperationResponse.PARAM_ERROR;
                    }
                    long count = Math.round((double) (timeEnd - timeStart) / timeStep);
                    if (count > MAX_QUERY_DAYS) {
                        logger.warn("invalid count,  count :{}, startTime:{}, endTime:{}, timeStep :{}", count, timeStart, timeEnd, timeStep);
                        return OperationResponse.PARAM_ERROR;
                    }
                    long days = Math.round((timeEnd - timeStart) / (double) ONE_DAY_MILLIS);
                    int logLimitPerStep = 0;
                    // WEEK_DAYS has the same value, 7, as WEEK_DAYS_LIMIT used in batchListAlert,
                    // so both methods choose the same limits.
                    if (days < WEEK_DAYS) {
                        logLimitPerStep = 1;
                    } else if (days < MONTH_DAYS) {
                        logLimitPerStep = 3;
                    } else if (days > MAX_DURATION_DAYS) {
                        logger.warn("invalid days,  days :{}, startTime:{}, endTime:{}", days, timeStart, timeEnd);
                        return OperationResponse.PARAM_ERROR;
                    }
                    String searchKey = queryData.getSearchKey();
                    List<String> keyList = getNotificationKeys(siteKey, returnAlert, returnEvent);
                    String filterLevel = (String) queryData.getFilters().get(LEVEL_KEY);
                    String module = (String) queryData.getFilters().get(MODULE_KEY);
                    // collect the logs of each level for counting
                    List<OmadaLogNumDTO> errorList = null;
                    List<OmadaLogNumDTO> warnings = null;
                    List<OmadaLogNumDTO> infos = null;
                    if (StringUtil.isEmpty(filterLevel)) {
                        // The archived argument is always null for events.
                        errorList = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, null, LEVEL_ERROR, module, searchKey, keyList);
                        warnings = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, null, LEVEL_WARNING, module, searchKey, keyList);
                        infos = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, null, LEVEL_INFORMATION, module, searchKey, keyList);
                    } else if (LEVEL_ERROR.equals(filterLevel)) {
                        errorList = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, null, LEVEL_ERROR, module, searchKey, keyList);
                    } else if (LEVEL_WARNING.equals(filterLevel)) {
                        warnings = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, null, LEVEL_WARNING, module, searchKey, keyList);
                    } else if (LEVEL_INFORMATION.equals(filterLevel)) {
                        infos = omadaLogRepository.findLogsForCount(ControllerMode.isCloudMode(), siteKey,
                                timeStart, timeEnd, null, LEVEL_INFORMATION, module, searchKey, keyList);
                    }

                    // Reuses the shared step counter, so event steps follow the same half-open
                    // counting as alerts.
                    ArrayList<OmadaLogNumVO
                            > logCountVOS = buildCountResults(count, timeStart, timeStep, errorList, warnings, infos);

                    // The same reuse of one QueryData for every step as in batchListAlert, so
                    // timeStep must be gone and paging off before the loop.
                    queryData.getFilters().remove("timeStep");
                    queryData.setCurrentPage(0);
                    queryData.setCurrentPageSize(0);
                    // attach the logs themselves to steps that hold only a few logs
                    for (int i = 0; i < count; i++) {
                        OmadaLogNumVO logNumVO = logCountVOS.get(i);
                        long startTime = timeStart + i * timeStep;
                        long endTime = timeStart + i * timeStep + timeStep;
                        if (logNumVO.getErrorNum() + logNumVO.getWarningNum() + logNumVO.getInfoNum() <= logLimitPerStep) {
                            GridVO<OmadaLogVO> gridVO = queryLogPage(siteKey, queryData, startTime, endTime, returnAlert, returnEvent);
                            if (gridVO != null) {
                                logNumVO.setData(gridVO.getData());
                            }
                        }
                    }

                    OmadaLogResultsVO logResultsVO = new OmadaLogResultsVO();
                    logResultsVO.setLogResults(logCountVOS);
                    return new OperationResponse(ErrorCode.OK, logResultsVO);
                } catch (Exception e) {
                    return new OperationResponse(ErrorCode.GENERAL_ERROR, "List log failed: " + e.toString(), null);
                } finally {
                    batchLogLock.unlock();
                }
            } else {
                logger.warn("Fail to get batchLoglock.");
                return new OperationResponse(ErrorCode.GENERAL_ERROR, "Fail to get log lock.", null);
            }
        } catch (InterruptedException e) {
            logger.warn("InterruptedException while try batchLoglock.", e);
            Thread.currentThread().interrupt();
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "List log interrupted.", null);
        }
    }

    /**
     * Returns the site's notification entries and, in cloud mode, appends the global entries after
     * them. A site with no entries returns an empty list at once, even in cloud mode, so the
     * global entries are not read then.
     */
    public OperationResponse getNotificationSettings(String siteKey) {
        // get notifications of this site
        NotificationSettingDO nsdo = siteSettingRepoService.getNotificationSetting(siteKey);
        if (CollectionUtils.isEmpty(nsdo.getNotifications())) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }
        List<NotificationVO> notificationVOS = nsdo.getNotifications().stream()
                .map(NotificationVO::fromDO).collect(Collectors.toList());

        // Outside cloud mode only the site list is returned.
        if (!ControllerMode.isCloudMode()) {
            return new OperationResponse(ErrorCode.OK, notificationVOS);
        }

        // in cloud mode the global notifications are added as well
        GlobalNotificationSettingDO gnsdo = globalNotificationSettingRepository
                .findById("globalNotification")
                .orElse(null);
        // A missing global document or an empty global list leaves the site list as the whole
        // answer.
        if (gnsdo == null || CollectionUtils.isEmpty(gnsdo.getNotifications())) {
            return new OperationResponse(ErrorCode.OK, notificationVOS);
        }

        notificationVOS.addAll(gnsdo.getNotifications().stream()
                .map(NotificationVO::fromDO).collect(Collectors.toList()));
        return new OperationResponse(ErrorCode.OK, notificationVOS);
    }

    /**
     * The conversion and the save both run inside the site write lock; a null VO becomes a null
     * DO, which is passed on to setNotificationSetting unchanged.
     */
    public OperationResponse saveNotificationSettings(String siteKey, NotificationSettingVO nsVo) {
        return siteWriteLocked(siteKey, () -> {
            NotificationSettingDO nsdo = toNotificationSettingDO(nsVo);
            return notificationSettingService.setNotificationSetting(siteKey, nsdo);
        }).get();
    }

    /**
     * First, under the site lock, loads the site's setting, replaces its notification list with
     * the one from getNotificationSetting, saves it and refreshes the cached copy. In cloud mode
     * it then, under the global lock, rebuilds the global settings from the defaults in
     * LogTypeCache.
     */
    public OperationResponse restoreNotificationSettings(String siteKey) {
        OperationResponse operationResponse = siteWriteLocked(siteKey, () -> {
            NotificationSettingDO setting = notificationSettingService.getSetting(siteKey);
            setting.setNotifications(notificationSettingService.getNotificationSetting(siteKey).getNotifications());
            siteSettingRepoService.saveSetting(setting);
            LogSettingCache.cacheNotificationSetting(siteKey, setting);
            return OperationResponse.SUCCESS;
        }).get();

        // Compares by reference; this holds because the lambda above returns the SUCCESS constant
        // itself.
        if (operationResponse == OperationResponse.SUCCESS && ControllerMode.isCloudMode()) {
            return globalWriteLocked(() -> {
                // A new document with the fixed id "globalNotification" is saved, replacing the
                // stored global settings as a whole rather than merging into them.
                GlobalNotificationSettingDO gnsdo = new GlobalNotificationSettingDO();
                gnsdo.setId("globalNotification");
                List<NotificationDO> notifications = new ArrayList<>();
                LogTypeCache.getLogTypes().forEach((key, value) -> {
                    // In forEach a return skips just this entry: types not marked as supporting
                    // notifications get no global entry.
                    if (!Boolean.TRUE.equals(value.getNotificationSupported())) {
                        return;
                    }
                    NotificationDO ndo = new NotificationDO();
                    ndo.setKey(key);
                    ndo.setEvent(value.getDefaultEvent());
                    ndo.setAlert(value.getDefaultAlert());
                    ndo.setEmail(value.getDefaultEmail());
                    notifications.add(ndo);
                });
                gnsdo.setNotifications(notifications);
                globalNotificationSettingRepository.save(gnsdo);
                // The cache is updated after the save, so getNotificationKeys sees the new global
                // flags on its next read.
                LogSettingCache.setGlobalSetting(gnsdo);
                omadaLogService.clearSite(siteKey);

                return OperationResponse.SUCCESS;
            }).get();
        }

        return operationResponse;
    }

    /**
     * In cloud mode the count from countAll is added to the site's own count; otherwise only the
     * site count is used. The sum is cast to int for the response.
     */
    public OperationResponse getAlertNum(String siteKey) {
        long alertNum;
        if (ControllerMode.isCloudMode()) {
            alertNum = omadaLogService.countAll() + omadaLogService.countBySite(siteKey);
        } else {
            alertNum = omadaLogService.countBySite(siteKey);
        }

        AlertNumVO alertNumVO = new AlertNumVO();
        alertNumVO.setAlertNum((int) alertNum);
        return new OperationResponse(ErrorCode.OK, alertNumVO);
    }

    /**
     * Copies only key, alert, email and event from each entry; no other fields are set on the new
     * objects.
     */
    private NotificationSettingDO toNotificationSettingDO(NotificationSettingVO nsVo) {
        if (nsVo == null) {
            return null;
        }
        NotificationSettingDO nsdo = new NotificationSettingDO();

        nsdo.setNotifications(nsVo.getNotifications().stream().map(nVo -> {
            NotificationDO ndo = new NotificationDO();
            ndo.setKey(nVo.getKey());
            ndo.setAlert(nVo.getAlert());
            ndo.setEmail(nVo.getEmail());
            ndo.setEvent(nVo.getEvent());
            return ndo;
        }).collect(Collectors.toList()));

        return nsdo;
    }

    /**
     * Both name caches live for one call, so a device or client named in many rows of one page is
     * looked up once.
     */
    private GridVO<OmadaLogVO> toGridVO(Grid<OmadaLogDO> grid, String siteKey) {
        GridVO<OmadaLogVO> gridVO = new GridVO<>(
                grid.getTotalRows(),
                grid.getQueryData().getCurrentPage(),
                grid.getQueryData().getCurrentPageSize()
        );
        List<OmadaLogVO> logVOS = new ArrayList<>(grid.getData().size());
        Map<String, String> deviceCache = new HashMap<>(32);
        Map<String, String> clientCache = new HashMap<>(32);
        for (OmadaLogDO omadaLogDO : grid.getData()) {
            OmadaLogVO logVO = OmadaLogVO.fromDO(omadaLogDO);
            fillDeviceNames(siteKey, logVO, deviceCache);
            fillClientNames(siteKey, logVO, clientCache);
            logVOS.add(logVO);
        }
        gridVO.setData(logVOS);
        return gridVO;
    }

    /**
     * Every match of DEVICE_PATTERN in the content is resolved, using group 2 of the match as the
     * mac key. An empty or null name falls back to the matched text, so the map never holds an
     * empty value.
     */
    private void fillDeviceNames(String siteKey, OmadaLogVO logVO, Map<String, String> cache) {
        Map<String, String> deviceNames = new HashMap<>();
        String content = logVO.getContent();
        Matcher matcher = LogPatterns.DEVICE_PATTERN.matcher(content);
        while (matcher.find()) {
            String mac = matcher.group(2);
            // computeIfAbsent does not store a null result, so a mac that resolves to null is
            // looked up again each time it appears.
            String name = cache.computeIfAbsent(mac, k -> deviceService.resolveDeviceName(siteKey, mac));
            deviceNames.put(mac, StringUtil.isEmpty(name) ? mac : name);
        }
        // The map is set only when something matched, so logs without device mentions keep
        // whatever fromDO gave them.
        if (!deviceNames.isEmpty()) {
            logVO.setDeviceNames(deviceNames);
        }
    }

    /**
     * Same as fillDeviceNames, but with CLIENT_PATTERN, group 1 of each match, and the client
     * service for lookups.
     */
    private void fillClientNames(String siteKey, OmadaLogVO logVO, Map<String, String> cache) {
        Map<String, String> clientNames = new HashMap<>();
        String content = logVO.getContent();
        Matcher matcher = LogPatterns.CLIENT_PATTERN.matcher(content);
        while (matcher.find()) {
            String mac = matcher.group(1);
            String name = cache.computeIfAbsent(mac, k -> clientService.getClientName(siteKey, mac));
            clientNames.put(mac, StringUtil.isEmpty(name) ? mac : name);
        }
        if (!clientNames.isEmpty()) {
            logVO.setClientNames(clientNames);
        }
    }

    /**
     * Builds the repository query: default sort, paging or time bounds, search, the time filters
     * renamed to "time", and the log type key filter. It returns null, which callers report as
     * PARAM_ERROR, when queryData is null or an unpaged query lacks bounds or spans more than 31
     * days.
     */
    private Grid<OmadaLogDO> buildGrid(String siteKey, QueryData queryData, boolean returnAlert, boolean returnEvent) {
        if (queryData == null) {
            return null;
        }

        // Without a requested sort, the newest logs come first.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.setSortList(Collections.singletonList(new QuerySort("time", SortDirection.DESC)));
        }

        Grid<OmadaLogDO> grid;
        // Paging is treated as off only when both page and size are at most 0; a page of 0 with a
        // size of 20 still builds a paged grid.
        if (queryData.getCurrentPage() <= 0 && queryData.getCurrentPageSize() <= 0) {
            if (queryData.getFilters().get("timeStart") == null || queryData.getFilters().get("timeEnd") == null) {
                logger.debug("OmadaLog query need to limit with page or time duration filter.");
                return null;
            }
            Number timeStart = (Number) queryData.getFilters().get("timeStart");
            Number timeEnd = (Number) queryData.getFilters().get("timeEnd");
            // Example: a window of exactly 31 days (2,678,400,000 ms) passes, while one
            // millisecond longer is rejected.
            if (timeEnd.longValue() - timeStart.longValue() > TimeUnit.DAYS.toMillis(MAX_QUERY_DAYS)) {
                logger.debug("OmadaLog query time duration filter should not longer than {} days", MAX_QUERY_DAYS);
                return null;
            }
            // For the unpaged case getQueryPage returns null, so the grid carries no page while
            // the time bounds limit the result size.
            grid = new Grid<OmadaLogDO>(queryData) {
                @Override
                public QueryPage getQueryPage() {
                    return null;
                }
            };
        } else {
            grid = new Grid<>(queryData);
        }
        grid.initFilter();

        String searchKey = queryData.getSearchKey();
        if (!StringUtil.isEmpty(searchKey)) {
            // "errors" and "warnings" in any case are mapped to the stored level names, so
            // "ERRORS" searches for "Error". Any other key, including "information", is searched
            // as typed.
            if (searchKey.toLowerCase().equals("errors")) {
                searchKey = LEVEL_ERROR;
            } else if (searchKey.toLowerCase().equals("warnings")) {
                searchKey = LEVEL_WARNING;
            }
        }
        if (!StringUtil.isEmpty(searchKey)) {
            // The search text is matched against these four fields.
            grid.initSearch(searchKey, new String[]{"content", "module", "level", "searchNames"});
        }

        // get notification keys
        List<String> keyList = getNotificationKeys(siteKey, returnAlert, returnEvent);

        // Both bounds become filters on the "time" field, inclusive at both ends, so an unpaged
        // step query also returns a log at exactly its end time.
        for (QueryFilter filter : grid.getFilters()) {
            if ("timeStart".equals(filter.getFilterName())) {
                filter.setFilterName("time");
                filter.setFilterType(QueryFilter.FilterType.gte);
            }
            if ("timeEnd".equals(filter.getFilterName())) {
                filter.setFilterName("time");
                filter.setFilterType(QueryFilter.FilterType.lte);
            }
        }
        // Added after initFilter, so the key restriction applies to every query regardless of the
        // requested filters.
        grid.getFilters().add(new QueryFilter("key", keyList, QueryFilter.FilterType.in));

        return grid;
    }

    /**
     * Collects keys from the cached site settings and, in cloud mode, the cached global settings.
     * A key is an alert key when its alert flag is Boolean TRUE, so null counts as off. A key
     * found in both sources appears twice. With both flags set, alert keys come before event keys.
     */
    private List<String> getNotificationKeys(String siteKey, boolean returnAlert, boolean returnEvent) {
        List<String> keyList = new ArrayList<>();
        // split the notification keys into alert keys and event keys
        List<String> alertList = new ArrayList<>();
        List<String> eventList = new ArrayList<>();
        // Read from LogSettingCache, not the repository, so a settings change is seen here only
        // once the cache is updated as in restoreNotificationSettings.
        NotificationSettingDO siteNotifications = LogSettingCache.getNotificationSetting(siteKey);
        if (siteNotifications != null) {
            siteNotifications.getNotifications().forEach(t -> {
                if (Boolean.TRUE.equals(t.getAlert())) {
                    alertList.add(t.getKey());
                }
                if (t.getEvent()) {
                    eventList.add(t.getKey());
                }
            });
        }
        if (ControllerMode.isCloudMode()) {
            GlobalNotificationSettingDO globalNotifications = LogSettingCache.getGlobalSetting();
            if (globalNotifications != null && !CollectionUtils.isEmpty(globalNotifications.getNotifications())) {
                globalNotifications.getNotifications().forEach(t -> {
                    if (Boolean.TRUE.equals(t.getAlert())) {
                        alertList.add(t.getKey());
                    }
                    if (t.getEvent()) {
                        eventList.add(t.getKey());
                    }
                });
            }
        }

        if (returnAlert) {
            keyList.addAll(alertList);
        }
        if (returnEvent) {
            keyList.addAll(eventList);
        }

        return keyList;
    }

    /**
     * Writes all of the site's logs in pages of 10,000 rows, as CSV or as a workbook, with export
     * headers built from the site's time zone. A zero log count produces an empty file instead.
     */
    public OperationResponse exportLogs(String siteKey, Integer format, ResponseAdapter<?> request) {
        if (StringUtil.isEmpty(siteKey)) {
            return OperationResponse.PARAM_ERROR;
        }
        // Only the two known export formats are accepted; a null format fails both checks and
        // returns PARAM_ERROR.
        if (!ClientConstants.EXPORT_CSV.equals(format) && !ClientConstants.EXPORT_TYPE_EXCEL.equals(format)) {
            return OperationResponse.PARAM_ERROR;
        }
        SiteDO site = siteRepository.findByKey(siteKey);
        String timeZone = site.getTimeZone();

        try {
            if (ClientConstants.EXPORT_CSV.equals(format)) {
                ExportHeaderUtils.setCsvExportHeaders(request, "LogList_", siteKey, timeZone);
            } else {
                ExportHeaderUtils.setXlsxExportHeaders(request, "LogList_", siteKey, timeZone);
            }
        } catch (UnsupportedEncodingException e) {
            logger.warn(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        }

        // When nothing matches, exportEmptyLogs still writes a valid empty response, because the
        // export headers are already set.
        long logSize = omadaLogRepository.countOmadaLogs(new ArrayList<>(), new ArrayList<>(), true, siteKey);
        if (logSize == 0) {
            return exportEmptyLogs(format, request);
        }

        // The first page is fetched before the loop so that its keys supply the column headers, in
        // LinkedHashMap order: CONTENT, then TIME.
        List<Map<String, Object>> result = getLogRows(0, siteKey, timeZone);
        String[] headerArray = Arrays.copyOf(result.get(0).keySet().toArray(), result.get(0).keySet().toArray().length, String[].class);
        try (OutputStream outputStream = request.getOutputStream();
             Workbook workbook = ExcelUtil.writeExcel(result, headerArray, headerArray)
        ) {
            // Ceiling division: 25,000 logs give 24,999 / 10,000 + 1 = 3 pages, 10,000 give 1 and
            // 10,001 give 2. Page 0 is already in result, so the loops below start at 1.
            long pageCount = (logSize - 1) / 10000L + 1;
            if (ClientConstants.EXPORT_CSV.equals(format)) {
                // Only the first CSV chunk carries the header row; later pages are written with
                // toCsvRows as data rows only.
                String csv = CsvUtil.toCsv(result, headerArray, headerArray);
                outputStream.write(csv.getBytes(StandardCharsets.UTF_8));
                for (int i = 1; i < pageCount; i++) {
                    result = getLogRows(i, siteKey, timeZone);
                    csv = CsvUtil.toCsvRows(result, headerArray);
                    outputStream.write(csv.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                // The workbook built from page 0 collects every later page in memory and is
                // written out only once, at the end.
                for (int i = 1; i < pageCount; i++) {
                    result = getLogRows(i, siteKey, timeZone);
                    ExcelUtil.appendRows(result, workbook, headerArray);
                }
                workbook.write(outputStream);
                outputStream.flush();
            }
            outputStream.flush();
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Fetches one page of 10,000 logs and turns it into export rows; an empty page gives an empty
     * list.
     */
    private List<Map<String, Object>> getLogRows(int pageNum, String siteKey, String timezone) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<OmadaLogDO> logList = omadaLogRepository.findLogsIncludeTimeAndContentWithPage(
                ControllerMode.isCloudMode(), siteKey,
                new QueryPage(pageNum, 10000)
        );
        if (CollectionUtils.isEmpty(logList)) {
            return result;
        }
        return toLogRows(logList, siteKey, timezone);
    }

    private List<Map<String, Object>> toLogRows(List<OmadaLogDO> omadaLogDOList, String siteKey, String timeZone) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (OmadaLogDO omadaLogDO : omadaLogDOList) {
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("CONTENT", resolveContent(omadaLogDO));
            // Uses a 12-hour clock with an AM/PM marker, formatted in the site's time zone.
            log.put("TIME", DateFormatUtil.format(siteKey, timeZone, "yyyy-MM-dd hh:mm:ss a", omadaLogDO.getTime()));
            result.add(log);
        }
        return result;
    }

    /**
     * searchNames is read as comma-separated "a:b" items. Each item with exactly two parts that
     * differ replaces every occurrence of its first part in the content with the whole item.
     * Example: searchNames "x1:Lobby" and content "x1 went offline" give "x1:Lobby went offline";
     * "x1:x1" and "a:b:c" change nothing.
     */
    static String resolveContent(OmadaLogDO logDO) {
        String searchNames = logDO.getSearchNames();
        String content = logDO.getContent();
        if (StringUtil.isEmpty(searchNames)) {
            return content;
        }

        for (String item : searchNames.split(",")) {
            String[] split = item.split(":");
            if (split.length == 2 && !split[0].equals(split[1])) {
                content = content.replace(split[0], item);
            }
        }

        return content;
    }

    /**
     * For CSV, zero bytes are written; otherwise an empty HSSF workbook, the older binary
     * spreadsheet format, is written.
     */
    private OperationResponse exportEmptyLogs(Integer format, ResponseAdapter<?> request) {
        String content = "";
        try (OutputStream outputStream = request.getOutputStream();
             Workbook workbook = new HSSFWorkbook()) {
            if (ClientConstants.EXPORT_CSV.equals(format)) {
                outputStream.write(content.getBytes(StandardCharsets.UTF_8));
            } else {
                workbook.write(outputStream);
            }
            outputStream.flush();
        } catch (IOException e) {
            logger.warn("fail to export empty loglist file", e);
            return OperationResponse.GENERAL_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Deletes archived alerts of the enabled alert keys; unlike the archive and delete-events
     * paths, no alert counter or site cache is cleared here.
     */
    public OperationResponse deleteArchivedAlerts(@PathParam(value = "siteKey") String siteKey) {
        List<String> keyList = getNotificationKeys(siteKey, true, false);
        omadaLogRepository.deleteArchivedAlerts(siteKey, ControllerMode.isCloudMode(), keyList);
        return OperationResponse.SUCCESS;
    }

    /**
     * Both key lists are passed so that the repository can tell event types from alert types when
     * deleting. The counters are cleared only when at least one log was deleted, and the total
     * count only in cloud mode.
     */
    public OperationResponse deleteEvents(@PathParam(value = "siteKey") String siteKey) {
        boolean cloudMode = ControllerMode.isCloudMode();
        List<String> eventKeyList = getNotificationKeys(siteKey, false, true);
        List<String> alertKeyList = getNotificationKeys(siteKey, true, false);
        long deletedEvent = omadaLogRepository.deleteEvents(siteKey, cloudMode, eventKeyList, alertKeyList);
        if (deletedEvent != 0) {
            if (cloudMode) {
                OmadaLogServiceImpl.resetTotalCount();
            }

            OmadaLogServiceImpl.siteAlertCounts.remove(siteKey);
            omadaLogService.clearSite(siteKey);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * The remaining setters fill the five service fields that are not autowired; all five must be
     * set before use, because the methods call them without checking.
     */
    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setNotificationSettingService(NotificationSettingService notificationSettingService) {
        this.notificationSettingService = notificationSettingService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }

    public void setOmadaLogService(OmadaLogService omadaLogService) {
        this.omadaLogService = omadaLogService;
    }
}
