/*
 * Implements voucher-based portal authentication and voucher upkeep for a site. authenticate
 * resolves the client's SSID or LAN network. Under the per-site lock from SiteLockManager, it then
 * checks the voucher against its portals, end time and traffic state, updates the use count and
 * validity window, and saves it. addVoucherTraffic and resetVoucherTraffic maintain the tafficLeft
 * flag that authenticate checks, while applyVoucherRateLimit pushes profile changes into live auth
 * records and their APs. exportVouchers pages through the site's vouchers 5000 at a time and
 * writes rows built by toRow as CSV or Excel.
 */
package com.jaltatia.omada.service.auth.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.VoucherVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.portal.TrafficLimitFrequency;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.util.CsvUtil;
import com.jaltatia.omada.common.util.ExcelUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.monitor.client.AuthMtrService;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.manage.message.AuthMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.AuthRecordConverter;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.VoucherEmbedDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.service.auth.VoucherService;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.client.constant.ClientConstants;
import com.jaltatia.omada.service.client.ExportHeaderUtils;
import com.jaltatia.omada.service.site.portal.PortalSettingService;
import com.jaltatia.omada.service.statistic.util.StatUnits;
import com.jaltatia.omada.service.vo.portal.VoucherReqVO;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class VoucherServiceImpl extends BasePortalServiceAdaptor<VoucherReqVO> implements VoucherService {

    private static final Logger log = LoggerFactory.getLogger(VoucherServiceImpl.class);

    @Autowired
    private VoucherRepository voucherRepository;
    @Autowired
    private AuthRecordRepository authRecordRepository;
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;
    @Autowired
    private SsidRepoService ssidRepoService;
    @Autowired
    private LanNetworkRepoService lanNetworkRepoService;

    /**
     * These are set through the setters at the end of the class rather than autowired. The full
     * type 1 voucher path, traffic exhaustion, rate-limit pushes and exports all dereference them,
     * so the setters must be called before those methods run.
     */
    private AuthMtrService authMtrService;
    private PortalSettingService portalSettingService;
    private AuthMsgService authMsgService;

    /**
     * Rows per page when exporting; both exporters derive the page count from it and request pages
     * 1..pageCount with this size.
     */
    private static final int pageSize = 5000;
    /**
     * Step between units in formatTraffic: a value of 1024 or more moves up one unit, Kbps to Mbps
     * or MB to GB.
     */
    private static final int kilo = 1024;
    /**
     * Sentinel end time; a type 1 voucher whose end time equals it gets a fresh validity window on
     * its next login, even after earlier uses.
     */
    private static final Long noEndTime = 9999999999999L;
    /**
     * Divisor that turns the stored used-traffic counter into the unit of trafficLimit; also the
     * second unit threshold in formatTraffic.
     */
    private static final Long mega = 1024L * 1024L;

    @Override
    public AuthResultBO authenticate(String site, PortalSettingPO portalSetting, VoucherReqVO context) {

        String voucherCode = context.getVoucherCode();
        SsidDO ssid = null;
        LanNetworkDO lanNetwork = null;
        // An SSID context needs all three of SSID id, SSID name and WLAN id; otherwise a VLAN id
        // selects a LAN network. Both lookups run before the lock is taken, and if neither
        // resolves, the voucher is rejected below.
        if (context.getSsidId() != null && context.getSsidName() != null && context.getWlanId() != null) {
            ssid = ssidRepoService.getSsid(context.getSite(), context.getWlanId(), context.getSsidId());
        } else if (context.getVid() != null) {
            lanNetwork = lanNetworkRepoService.getByVlan(context.getSite(), context.getVid());
        }

        // add lock
        Lock lock = SiteLockManager.getLock(site);
        // Everything from reading the voucher to saving it runs under the site lock, so two
        // concurrent logins with one code cannot both read the same used count and both take the
        // last slot.
        lock.lock();
        try {
            VoucherDO voucher = voucherRepository.findBySiteAndCode(site, voucherCode);

            // An unknown code, a voucher with no portals, or a request whose network could not be
            // resolved all give the same invalid-code result.
            if (null == voucher || CollectionUtils.isEmpty(voucher.getPortals()) || (null == lanNetwork && null == ssid)) {
                return AuthResultBO.build(ErrorCode.INVALID_VOUCHER_CODE, context);
            }

            // The network's portal must be one of the voucher's portals; for example, portals [p1,
            // p2] and a LAN bound to p3 is rejected.
            if (lanNetwork != null && !voucher.getPortals().contains(lanNetwork.getPortalId())) {
                return AuthResultBO.build(ErrorCode.INVALID_VOUCHER_CODE, context);
            }

            if (ssid != null && !voucher.getPortals().contains(ssid.getPortalId())) {
                return AuthResultBO.build(ErrorCode.INVALID_VOUCHER_CODE, context);
            }

            long current = System.currentTimeMillis();

            // A null end time is not treated as expired here.
            if (voucher.getEndTime() != null && voucher.getEndTime() < current) {
                return AuthResultBO.build(ErrorCode.VOUCHER_EXPIRED, context);
            }

            // tafficLeft is set false by addVoucherTraffic once the limit is reached; only an
            // explicit FALSE blocks, and null passes.
            if (Boolean.FALSE.equals(voucher.getTafficLeft())) {
                if (Objects.equals(voucher.getTrafficLimitFrequency(), TrafficLimitFrequency.TOTAL.value)) {
                    // Expired if it is Once type
                    return AuthResultBO.build(ErrorCode.VOUCHER_EXPIRED, context);
                }

                // For periodic limits the result carries a stub voucher holding only the limit and
                // its frequency. resetVoucherTraffic later sets tafficLeft back to true.
                AuthResultBO result = AuthResultBO.build(ErrorCode.VOUCHER_TRAFFIC_EXCEEDED, context);
                VoucherDO toClient = new VoucherDO();
                toClient.setTrafficLimit(voucher.getTrafficLimit());
                toClient.setTrafficLimitFrequency(voucher.getTrafficLimitFrequency());
                result.setVoucher(toClient);
                return result;
            }

            // Type 0: each successful login consumes one of maxUsers uses, and further logins are
            // refused once all are used. The first use starts the window: with duration 30 and
            // current time T, the end time becomes T + 1,800,000 ms.
            if (Objects.equals(0, voucher.getType())) {
                if (voucher.getUsed() >= voucher.getMaxUsers()) {
                    return AuthResultBO.build(ErrorCode.VOUCHER_USERS_EXCEEDED, context);
                }

                if (voucher.getUsed() == 0) {
                    voucher.setStartTime(current);
                    voucher.setEndTime(current + voucher.getDuration() * 60L * 1000L);
                }

                voucher.setUsed(voucher.getUsed() + 1);
            }

            // Type 1: used counts up to maxUsers but never blocks a login. At the cap,
            // releaseAuthRecord frees an existing session record instead. The window restarts on
            // first use or while the end time is still the noEndTime sentinel.
            if (Objects.equals(1, voucher.getType())) {
                if (voucher.getUsed() == 0 || voucher.getEndTime().equals(noEndTime)) {
                    voucher.setStartTime(current);
                    voucher.setEndTime(current + voucher.getDuration() * 60L * 1000L);
                }

                if (voucher.getUsed() < voucher.getMaxUsers()) {
                    voucher.setUsed(voucher.getUsed() + 1);
                } else {
                    releaseAuthRecord(site, voucher.getCode(), voucher.getMaxUsers());
                }
            }

            // Saved while the lock is still held, so the next login on this site sees the updated
            // count and window.
            voucherRepository.save(voucher);

            AuthResultBO result = AuthResultBO.build(ErrorCode.OK, context);
            result.setVoucher(voucher);
            // The result's end is its own start plus duration minutes, so duration 60 gives start
            // + 3,600,000 ms, independent of the voucher's stored end time.
            result.setStart(System.currentTimeMillis());
            result.setEnd(result.getStart() + voucher.getDuration() * 60L * 1000L);

            return result;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void applyVoucherRateLimit(RateLimitPO rateLimit) {
        // A profile id and site are both needed to find the vouchers using the profile, so without
        // them nothing is applied.
        if (rateLimit == null || StringUtil.isEmpty(rateLimit.getSite()) || StringUtil.isEmpty(rateLimit.getId())) {
            log.info("Invalid event or rateLimit parameter.");
            return;
        }
        List<VoucherDO> vouchers = voucherRepository.findBySiteAndRateLimitId(rateLimit.getSite(), rateLimit.getId());
        applyRateLimit(vouchers, rateLimit);
    }

    /**
     * For every voucher, copies the profile's up and down limits and enable flags into each valid
     * auth record's embedded voucher. Records with an AP MAC also get a fresh authorization sent
     * to that AP; every record is then saved.
     */
    private void applyRateLimit(List<VoucherDO> vouchers, RateLimitPO rateLimit) {
        vouchers.forEach(voucher -> {
            List<AuthRecordDO> records = authRecordRepository.findBySiteAndVoucher_CodeAndValid(rateLimit.getSite(), voucher.getCode(), true);
            records.forEach(record -> {
                VoucherEmbedDO voucherEmbed = record.getVoucher();

                voucherEmbed.setDownLimitEnable(rateLimit.getDownLimitEnable());
                voucherEmbed.setDownLimit(rateLimit.getDownLimit());
                voucherEmbed.setUpLimitEnable(rateLimit.getUpLimitEnable());
                voucherEmbed.setUpLimit(rateLimit.getUpLimit());
                record.setVoucher(voucherEmbed);

                if (record.getApMac() != null) {
                    AuthorizationBody authorizationBody = AuthRecordConverter.buildEapAuthorization(record);
                    authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.AP, record.getApMac());
                }
                authRecordRepository.save(record);
            });
        });
    }

    @Override
    public OperationResponse exportVouchers(String site, List<String> portals, Integer format, ResponseAdapter<?> dispatchRequest) {
        // Both a non-empty site and a format are required. The site's time zone is read once and
        // passed to the export headers and to every Created Time cell.
        if (!StringUtil.isNullOrEmpty(site) && format != null) {
            String timezone = siteRepository.findByKey(site).getTimeZone();
            if (ClientConstants.EXPORT_CSV.equals(format)) {
                return exportCsv(site, portals, dispatchRequest, timezone);
            }
            if (ClientConstants.EXPORT_FORMAT_EXCEL.equals(format)) {
                return exportExcel(site, portals, dispatchRequest, timezone);
            }
            log.warn("Invalid format {}, when export client list.", format);
            return OperationResponse.PARAM_ERROR;
        } else {
            return OperationResponse.PARAM_ERROR;
        }
    }

    /**
     * Writes the CSV page by page. The first page supplies the header line and its rows, and each
     * later page is appended as data rows only, so only one page of rows is built at a time.
     */
    private OperationResponse exportCsv(String site, List<String> portals, ResponseAdapter dispatchRequest, String timezone) {

        long numbers = voucherRepository.countBySiteAndPortalIds(site, portals);
        Map<String, String> portalIdNameMap = portalSettingService.getPortalSettingNames(site);

        // Ceiling division: 0 vouchers gives (-1)/5000 + 1 = 1 because Java division truncates
        // toward zero, 5000 gives 1 and 5001 gives 2. Page 1 is always fetched before the loop.
        long pageCount = (numbers - 1) / pageSize + 1;

        QueryDataVO queryDataVO = new QueryDataVO();
        queryDataVO.setCurrentPageSize(pageSize);
        int currentPage = 1;
        queryDataVO.setCurrentPage(currentPage);

        OperationResponse response = queryVouchers(site, portals, queryDataVO);
        GridVO<VoucherVO> vouchers = (GridVO<VoucherVO>) response.getResult();

        List<Map<String, Object>> rows;
        // An empty first page is replaced by one blank row, so rows.get(0) below still yields the
        // column names and the file gets a header plus one empty line.
        if (vouchers.getData().isEmpty()) {
            rows = emptyRows();
            log.debug("Voucher list is empty when export data.");
        } else {
            rows = toRows(vouchers.getData(), portalIdNameMap, timezone);
        }

        try (OutputStream outputStream = dispatchRequest.getOutputStream()) {
            ExportHeaderUtils.setCsvExportHeaders(dispatchRequest, "VoucherList_", site, timezone);
            // Headers come from the first row's keys, and because rows are LinkedHashMaps, column
            // order is the insertion order used in toRow and emptyRow.
            String[] headers = Arrays.copyOf(rows.get(0).keySet().toArray(), rows.get(0).keySet().toArray().length, String[].class);
            outputStream.write(CsvUtil.toCsv(rows, headers, headers).getBytes(StandardCharsets.UTF_8));

            // Covers pages 2..pageCount; with pageCount 1 the body never runs.
            for (currentPage = currentPage + 1; currentPage < pageCount + 1; currentPage++) {
                queryDataVO.setCurrentPage(currentPage);
                response = queryVouchers(site, portals, queryDataVO);
                vouchers = (GridVO<VoucherVO>) response.getResult();
                rows = toRows(vouchers.getData(), portalIdNameMap, timezone);
                outputStream.write(CsvUtil.toCsvRows(rows, headers).getBytes(StandardCharsets.UTF_8));
            }
            outputStream.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            log.warn(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        }
    }

    /**
     * Blocks further logins with this voucher until resetVoucherTraffic sets tafficLeft back to
     * true.
     */
    private void markTrafficExhausted(VoucherDO voucher) {
        voucher.setTafficLeft(false);
        voucherRepository.save(voucher);
    }

    /**
     * A null or empty list does nothing; otherwise the records go to authMtrService and are then
     * persisted.
     */
    private void disconnectRecords(List<AuthRecordDO> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        authMtrService.saveAuthRecords(records);
        authRecordRepository.saveAll(records);
    }

    @Override
    public void addVoucherTraffic(String voucherCode, String site, Long traffic) {
        // Uses the same site lock as authenticate, so traffic updates and logins on one site never
        // interleave.
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            VoucherDO voucher = voucherRepository.findBySiteAndCode(site, voucherCode);
            if (voucher == null) {
                log.warn("Cannot find voucher {} in site {}", voucherCode, site);
                return;
            }

            if (traffic == null) {
                log.warn("Traffic param is null.");
                return;
            }

            // Accumulates into trafficUsed, treating a null counter as zero.
            voucher.setTrafficUsed(voucher.getTrafficUsed() == null
                    ? traffic
                    : voucher.getTrafficUsed() + traffic);

            // If the voucher is already exhausted or still under its limit, it is just saved. The
            // counter is divided by mega first: with limit 100, a counter of 104,857,600 gives
            // 100, which is not below 100, so the voucher is marked exhausted.
            if (Boolean.FALSE.equals(voucher.getTafficLeft())
                    || voucher.getTrafficLimit() > voucher.getTrafficUsed() / mega) {
                voucherRepository.save(voucher);
                return;
            }

            markTrafficExhausted(voucher);
            // Every still-valid record for the code is then passed on together, so all sessions on
            // the voucher are handled at once.
            List<AuthRecordDO> affectRecords = authRecordRepository.findBySiteAndVoucher_CodeAndValid(site, voucherCode, true);
            disconnectRecords(affectRecords);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeVoucher(String site, String portalId) {
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            List<VoucherDO> vouchers = voucherRepository.findBySiteAndPortalId(site, portalId);
            vouchers.forEach(voucher -> voucher.getPortals().remove(portalId));

            List<VoucherDO> savedVouchers = vouchers.stream()
                    .filter(voucher -> CollectionUtils.isEmpty(voucher.getPortals()))
                    .collect(Collectors.toList());
            voucherRepository.deleteAll(savedVouchers);

            // Vouchers just deleted are dropped from the list so saveAll does not write them back.
            vouchers.removeIf(voucher -> CollectionUtils.isEmpty(voucher.getPortals()));
            voucherRepository.saveAll(vouchers);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void resetVoucherTraffic(int frequency, String site) {
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            List<VoucherDO> vouchers = voucherRepository.findAllBySiteAndTrafficLimitFrequency(site, frequency);
            vouchers.forEach(voucher -> {
                voucher.setTafficLeft(true);
                voucher.setTrafficUsed(0L);
            });
            voucherRepository.saveAll(vouchers);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlike the CSV path, all pages are appended to one in-memory workbook. It is written to the
     * response only after the last page, and the header set is fixed when the workbook is created
     * from the first page.
     */
    private OperationResponse exportExcel(String site, List<String> portals, ResponseAdapter dispatchRequest, String timezone) {
        long numbers = voucherRepository.countBySiteAndPortalIds(site, portals);
        Map<String, String> portalIdNameMap = portalSettingService.getPortalSettingNames(site);

        long pageCount = (numbers - 1) / pageSize + 1;
        QueryDataVO queryDataVO = new QueryDataVO();
        queryDataVO.setCurrentPageSize(pageSize);
        int currentPage = 1;
        queryDataVO.setCurrentPage(currentPage);

        OperationResponse response = queryVouchers(site, portals, queryDataVO);
        GridVO<VoucherVO> vouchers = (GridVO<VoucherVO>) response.getResult();

        List<Map<String, Object>> rows;
        if (vouchers.getData().isEmpty()) {
            rows = emptyRows();
            log.debug("Voucher list is empty when export data.");
        } else {
            rows = toRows(vouchers.getData(), portalIdNameMap, timezone);
        }
        String[] headers = Arrays.copyOf(rows.get(0).keySet().toArray(), rows.get(0).keySet().toArray().length, String[].class);
        try (OutputStream outputStream = dispatchRequest.getOutputStream();
             Workbook workbook = ExcelUtil.writeExcel(rows, headers, headers)) {

            ExportHeaderUtils.setXlsxExportHeaders(dispatchRequest, "VoucherList_", site, timezone);

            for (currentPage = currentPage + 1; currentPage < pageCount + 1; currentPage++) {
                queryDataVO.setCurrentPage(currentPage);
                response = queryVouchers(site, portals, queryDataVO);
                vouchers = (GridVO<VoucherVO>) response.getResult();
                rows = toRows(vouchers.getData(), portalIdNameMap, timezone);
                ExcelUtil.appendRows(rows, workbook, headers);
            }
            workbook.write(outputStream);
            outputStream.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            log.warn(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        }
    }

    /**
     * With no portal ids, an empty grid is returned and the repository is not queried.
     */
    private OperationResponse queryVouchers(String site, List<String> portals, QueryDataVO request) {

        if (CollectionUtils.isEmpty(portals)) {
            return new OperationResponse(ErrorCode.OK, new GridVO<>());
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(request, "voucher", "voucher");
        Grid<VoucherDO> grid = new Grid<>(queryData);

        // Filters are reset, then narrowed to the site and to vouchers whose portals include any
        // of the given ids; sort and paging come from the request.
        grid.initFilter();
        grid.initSiteFilter(site);
        grid.addFilter("portals", portals, QueryFilter.FilterType.in);

        voucherRepository.getGrid(grid);

        GridVO<VoucherVO> gridVO = toGridVO(grid);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Carries the repository's total count and the requested page and size, with each entity
     * converted through VoucherVO.fromVoucherDO in repository order.
     */
    private GridVO<VoucherVO> toGridVO(Grid<VoucherDO> grid) {

        GridVO<VoucherVO> gridVO = new GridVO<>(
                grid.getTotalRows(),
                grid.getQueryData().getCurrentPage(),
                grid.getQueryData().getCurrentPageSize());

        List<VoucherVO> vouchers = new ArrayList<>(grid.getData().size());

        for (VoucherDO voucher : grid.getData()) {
            vouchers.add(VoucherVO.fromVoucherDO(voucher));
        }

        gridVO.setData(vouchers);
        return gridVO;
    }

    private List<Map<String, Object>> toRows(List<VoucherVO> vouchers, Map<String, String> portalIdNameMap, String timezone) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (VoucherVO voucher : vouchers) {
            rows.add(toRow(voucher, portalIdNameMap, timezone));
        }
        return rows;
    }

    /**
     * Supplies a first row for header extraction when there is no data.
     */
    private List<Map<String, Object>> emptyRows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(emptyRow());
        return rows;
    }

    /**
     * The key set and order must match toRow exactly, since headers are taken from whichever row
     * comes first.
     */
    private Map<String, Object> emptyRow() {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Code", "");
        row.put("Created Time", "");
        row.put("Download", "");
        row.put("Upload", "");
        row.put("Traffic Limit Type", "");
        row.put("Traffic Limit", "");
        row.put("Used Data", "");
        row.put("Remaining Data", "");
        row.put("Notes", "");
        row.put("Duration", "");
        row.put("Type", "");
        row.put("Portals", "");
        return row;
    }

    private Map<String, Object> toRow(@Nullable VoucherVO voucher, Map<String, String> portalIdNameMap, String timeZone) {
        Map<String, Object> row = new LinkedHashMap<>();
        // A null voucher yields the same blank row as emptyRow.
        if (voucher == null) {
            row.put("Code", "");
            row.put("Created Time", "");
            row.put("Download", "");
            row.put("Upload", "");
            row.put("Traffic Limit Type", "");
            row.put("Traffic Limit", "");
            row.put("Used Data", "");
            row.put("Remaining Data", "");
            row.put("Notes", "");
            row.put("Duration", "");
            row.put("Type", "");
            row.put("Portals", "");
            return row;
        }
        row.put("Code", voucher.getCode());
        row.put("Created Time", formatTime(voucher.getSite(), voucher.getCreatedTime(), timeZone));
        // The rate columns default to blank, and they stay blank when the voucher names a
        // rate-limit profile that no longer exists.
        row.put("Download", "");
        row.put("Upload", "");
        // A voucher without a profile id shows its own limits; otherwise the profile's limits are
        // shown, read by id and site.
        if (StringUtil.isBlank(voucher.getRateLimitId())) {
            row.put("Download", voucher.getDownLimit() == null ? "" : formatTraffic(voucher.getDownLimit(), true));
            row.put("Upload", voucher.getUpLimit() == null ? "" : formatTraffic(voucher.getUpLimit(), true));
        } else if (rateLimitProfileRepository.existsById(voucher.getRateLimitId())) {
            RateLimitPO rateLimitPO = rateLimitProfileRepository.findByIdAndSite(voucher.getRateLimitId(), voucher.getSite());
            row.put("Download", rateLimitPO.getDownLimit() == null ? "" : formatTraffic(rateLimitPO.getDownLimit(), true));
            row.put("Upload", rateLimitPO.getUpLimit() == null ? "" : formatTraffic(rateLimitPO.getUpLimit(), true));
        }
        // Traffic columns are filled only for a positive limit. Used is the counter divided by
        // mega with truncation, and remaining is clamped at zero: limit 500 and used 600 give
        // 0.0MB remaining.
        if (voucher.getTrafficLimit() != null && voucher.getTrafficLimit() > 0) {
            row.put("Traffic Limit Type", TrafficLimitFrequency.labelFor(voucher.getTrafficLimitFrequency()));
            row.put("Traffic Limit", formatTraffic(voucher.getTrafficLimit(), false));
            long used = voucher.getTrafficUsed() == null ? 0 : voucher.getTrafficUsed() / mega;
            row.put("Used Data", formatTraffic(used, false));
            long remain = Optional.ofNullable(voucher.getTrafficLimit()).orElse(0L) - used;
            row.put("Remaining Data", formatTraffic(remain < 0 ? 0 : remain, false));
        } else {
            row.put("Traffic Limit Type", "");
            row.put("Traffic Limit", "");
            row.put("Used Data", "");
            row.put("Remaining Data", "");
        }
        row.put("Notes", voucher.getNote());
        // Durations over 60 minutes are shown in hours: 90 gives 1.5Hours, while 60 stays
        // 60.0Minutes.
        row.put("Duration", voucher.getDuration() > 60 ? StatUnits.roundTwoDecimals(voucher.getDuration() / 60F) + "Hours" : StatUnits.roundTwoDecimals((double) voucher.getDuration()) + "Minutes");
        fillValidity(voucher, row);
        if (CollectionUtils.isEmpty(voucher.getPortals())) {
            row.put("Portals", "");
            return row;
        }
        // Portal ids are replaced by names from the site's portal map, and the cell holds the
        // resulting list.
        row.put("Portals", voucher.getPortals().stream().map(portalIdNameMap::get).collect(Collectors.toList()));
        return row;
    }

    /**
     * An end time in the past shows Expired whatever the type. Type 1 shows "Valid for N Users"
     * and any other type shows a use count, so maxUsers 3 gives "Valid for Multi-Use (3 times at
     * most)".
     */
    private void fillValidity(VoucherVO voucher, Map<String, Object> row) {
        if (voucher.getEndTime() < System.currentTimeMillis()) {
            row.put("Type", "Expired");
        } else if (voucher.getType() == 1) {
            row.put("Type", "Valid for " + voucher.getMaxUsers() + (voucher.getMaxUsers() == 1 ? " User" : " Users"));
        } else {
            row.put("Type", "Valid for Multi-Use (" +
                    voucher.getMaxUsers() + (voucher.getMaxUsers() == 1 ? " time" : " times") + " at most)");
        }
    }

    /**
     * Does nothing unless there are at least maxUsers valid records. Otherwise it picks the first
     * record whose client is not online in RealTimeClientCache, or failing that the one with the
     * earliest start. That single record is passed to authMtrService and saved.
     */
    private void releaseAuthRecord(String site, String voucherCode, Integer maxUsers) {
        List<AuthRecordDO> records = authRecordRepository.findBySiteAndVoucher_CodeAndValid(site, voucherCode, true);
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        if (records.size() < maxUsers) {
            return;
        }
        AuthRecordDO disconnectedRecord = null;
        for (AuthRecordDO temp : records) {
            if (!RealTimeClientCache.isOnline(site, temp.getClientMac())) {
                disconnectedRecord = temp;
                break;
            }
        }
        if (null == disconnectedRecord) {
            // The list is non-empty here, so min always finds a record.
            Optional<AuthRecordDO> optional = records.stream().min(Comparator.comparingLong(AuthRecordDO::getStart));
            if (optional.isPresent()) {
                disconnectedRecord = optional.get();
            }
        }

        List<AuthRecordDO> auth = Lists.newArrayList(disconnectedRecord);
        authMtrService.saveAuthRecords(auth);
        authRecordRepository.saveAll(auth);
    }

    /**
     * format a rate or a traffic amount with a unit
     *
     * @param traffic   --- rate in Kbps, or traffic amount in MB
     * @param perSecond --- whether the value is a rate
     * @return --- traffic with unit
     */
    private String formatTraffic(Long traffic, Boolean perSecond) {
        // Picks the unit from the raw value: below 1024 it is kept, below 1024*1024 it is divided
        // by 1024, and otherwise by 1024*1024, each rounded to two decimals. For example, 2048 as
        // a rate gives 2.0Mbps, and 1536 as an amount gives 1.5GB.
        double inti = StatUnits.roundTwoDecimals((double) traffic);
        if (traffic < kilo) {
            return perSecond ? inti + "Kbps" : inti + "MB";
        }
        if (traffic < mega) {
            double result = StatUnits.roundTwoDecimals(inti / kilo);
            return perSecond ? result + "Mbps" : result + "GB";
        }
        double result = StatUnits.roundTwoDecimals(inti / (kilo * kilo));
        return perSecond ? result + "Gbps" : result + "TB";
    }

    private String formatTime(String site, Long timestamp, String timezone) {
        // Rendered in the site's time zone on a 12-hour clock with an AM/PM marker.
        return DateFormatUtil.format(site, timezone, "MMM dd yyyy hh:mm:ss a", timestamp);
    }

    public void setAuthMtrService(AuthMtrService authMtrService) {
        this.authMtrService = authMtrService;
    }

    public void setPortalSettingService(PortalSettingService portalSettingService) {
        this.portalSettingService = portalSettingService;
    }

    public void setAuthMsgService(AuthMsgService authMsgService) {
        this.authMsgService = authMsgService;
    }
}
