/*
 * Serves the site service-setting API: SNMP settings, reboot schedules, PoE schedules and log
 * export. Writes follow one path: a request VO is validated, copied into a DO with
 * BeanUtils.copyProperties, given the id and site from the path, and passed to ScheduleService or
 * SnmpSettingServiceImpl to persist. Grid reads go the other way: they build a Grid filtered by
 * site and schedule type, query the schedule repository directly, and turn each row back into a VO
 * with its next execution time from ScheduleTimeCalculator. Repositories are field-injected; the
 * four services must be supplied through the setters before the methods that use them are called.
 */
package com.jaltatia.omada.service.api.site.servicesetting;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.ServiceSettingApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.PoeScheduleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.RebootScheduleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.SnmpSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.embed.BaseScheduleTimeVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.ScheduleType;
import com.jaltatia.omada.common.constant.TimingTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.PoeScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.RebootScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.site.servicesetting.service.LogExportService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;
import com.jaltatia.omada.service.site.servicesetting.service.impl.SnmpSettingServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * A method that reaches a service whose setter was never called fails with a NullPointerException.
 * The repositories come from Spring field injection instead.
 */
public class ServiceSettingApiServiceImpl implements ServiceSettingApiService {

    @Autowired
    private SiteSettingRepository siteSettingRepository;

    @Autowired
    private RebootScheduleRepository rebootScheduleRepository;

    @Autowired
    private PoeScheduleRepository poeScheduleRepository;

    @Autowired
    private ScheduleRepository scheduleRepository;

    @Autowired
    private DeviceRepository deviceRepository;

    @Autowired
    private SwitchRepository switchRepository;

    private SiteRepoService siteRepoService;

    private SnmpSettingServiceImpl snmpSettingService;

    private ScheduleService scheduleService;

    private LogExportService logExportService;

    @Override
    public OperationResponse getSnmpSetting(@PathParam(value = "siteKey") String siteKey) {
        // The stored setting is looked up under the key "snmp" and must exist, because Spring's
        // copyProperties rejects a null source.
        SnmpSettingDO settingDO = siteSettingRepository.findByKeyAndSiteAndEntryClass(
                "snmp", siteKey, SnmpSettingDO.class);
        SnmpSettingVO vo = new SnmpSettingVO();
        // Only properties whose names and types match are copied; the line below then sets the
        // password on the VO separately.
        BeanUtils.copyProperties(settingDO, vo);
        //特殊处理密码需要返回原值
        vo.setPassword(settingDO.getPassword());
        return new OperationResponse(ErrorCode.OK, vo);
    }

    @Override
    public OperationResponse updateSnmpSetting( SnmpSettingVO vo, String siteKey) {
        // The community string may equal the v3 username unless both SNMP v1/v2c and v3 are
        // enabled.
        if (Boolean.TRUE.equals(vo.getSnmpV1V2CEnable()) &&
                Boolean.TRUE.equals(vo.getSnmpV3Enable()) &&
                Objects.equals(vo.getCommunityString(), vo.getUsername())) {
            return new OperationResponse(ErrorCode.SAME_SNMPV1V2V3_USERNAME);
        }
        // A fresh DO is filled from the VO, so any property the VO lacks keeps the DO's default
        // value rather than the stored one.
        SnmpSettingDO settingDO = new SnmpSettingDO();
        BeanUtils.copyProperties(vo, settingDO);
        return snmpSettingService.modifySetting(siteKey, settingDO, true);
    }

    @Override
    public OperationResponse getRebootScheduleGrid( String siteKey, QueryDataVO queryDataVO) {
        // A missing query is rejected before any repository or site lookup.
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // With no client sort, rows are ordered by name ascending; otherwise name is passed to
        // addComplianceSort alongside the client's sort.
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "rebootSch");
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        } else {
            queryData.addComplianceSort("name");
        }
        Grid grid = new Grid(queryData);
        grid.initSiteFilter(siteKey);
        // The site and schedule_type filters keep this grid to reboot schedules of this site only.
        grid.addFilter("schedule_type", ScheduleType.REBOOT.getValue(), QueryFilter.FilterType.eq);
        // The page number and page size in the response are read from the returned grid's
        // QueryData, not from the request.
        Grid gridResult = rebootScheduleRepository.getGrid(grid);
        // Next execution times are computed in the site's own time zone.
        String timeZone = siteRepoService.getSite(siteKey).getTimeZone();
        GridVO<RebootScheduleVO> gridVO = toRebootGridVO(
                gridResult.getTotalRows(),
                gridResult.getQueryData().getCurrentPage(),
                gridResult.getQueryData().getCurrentPageSize(),
                gridResult.getData(),
                timeZone);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    @Override
    public OperationResponse addRebootSchedule( RebootScheduleVO vo, String siteKey) {
        OperationResponse operationResponse = validateRebootSchedule(vo, siteKey);
        if (!operationResponse.success()) {
            return operationResponse;
        }
        // The conversion also fixes scheduleType to REBOOT, which is the value the reboot grid
        // filters on.
        RebootScheduleDO schedule = toRebootScheduleDO(vo);
        // The id is cleared so that a client-supplied id cannot target an existing record; the
        // site always comes from the path.
        schedule.setId(null);
        schedule.setSite(siteKey);
        return scheduleService.addRebootSchedule(schedule);
    }

    @Override
    public OperationResponse updateRebootSchedule( RebootScheduleVO vo, String siteKey, String scheduleId) {
        // Updates are checked exactly as adds, including the device MAC lookups against this site.
        OperationResponse operationResponse = validateRebootSchedule(vo, siteKey);
        if (!operationResponse.success()) {
            return operationResponse;
        }
        RebootScheduleDO schedule = toRebootScheduleDO(vo);
        // The path id and site override any values in the body.
        schedule.setId(scheduleId);
        schedule.setSite(siteKey);
        return scheduleService.updateRebootSchedule(schedule);
    }

    @Override
    public OperationResponse deleteRebootSchedule( String siteKey, String scheduleId) {
        return scheduleService.deleteRebootSchedule(siteKey, scheduleId);
    }

    @Override
    public OperationResponse getPoeScheduleGrid( @PathParam(value = "siteKey") String siteKey, @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // The sort rules match the reboot grid: name ascending by default, otherwise name is
        // passed to addComplianceSort.
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "poeSch");
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        } else {
            queryData.addComplianceSort("name");
        }
        Grid grid = new Grid(queryData);
        grid.initSiteFilter(siteKey);
        grid.addFilter("schedule_type", ScheduleType.POE.getValue(), QueryFilter.FilterType.eq);
        // Unlike the reboot grid, no site time zone is fetched; each row's next execution comes
        // from its schedule profile in toPoeGridVO.
        Grid gridResult = poeScheduleRepository.getGrid(grid);
        GridVO<PoeScheduleVO> gridVO = toPoeGridVO(
                gridResult.getTotalRows(),
                gridResult.getQueryData().getCurrentPage(),
                gridResult.getQueryData().getCurrentPageSize(),
                gridResult.getData());
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    @Override
    public OperationResponse addPoeSchedule( PoeScheduleVO vo, String siteKey) {
        OperationResponse operationResponse;
        PoeScheduleDO schedule = new PoeScheduleDO();
        // On success, validatePoeSchedule fills the schedule as a side effect; on failure, the
        // schedule is left unpopulated.
        if (!(operationResponse = validatePoeSchedule(siteKey, vo, schedule)).success()) {
            return operationResponse;
        }
        // As in addRebootSchedule, any id in the body is discarded and the site is taken from the
        // path.
        schedule.setId(null);
        schedule.setSite(siteKey);
        return scheduleService.addPoeSchedule(schedule);
    }

    @Override
    public OperationResponse updatePoeSchedule( PoeScheduleVO vo, String siteKey, @PathParam(value = "poeScheduleId") String poeScheduleId) {
        OperationResponse operationResponse;
        PoeScheduleDO schedule = new PoeScheduleDO();
        if (!(operationResponse = validatePoeSchedule(siteKey, vo, schedule)).success()) {
            return operationResponse;
        }
        // The schedule to update is named by the path id, whatever id the body carried.
        schedule.setId(poeScheduleId);
        schedule.setSite(siteKey);
        return scheduleService.updatePoeSchedule(schedule);
    }

    @Override
    public OperationResponse deletePoeSchedule( String siteKey, String poeScheduleId) {
        return scheduleService.deletePoeSchedule(siteKey, poeScheduleId);
    }

    @Override
    public OperationResponse exportLogs( ResponseAdapter<?> request) {
        // Log export is not offered on a cloud controller and is reported as a parameter error.
        if (OmadacType.isCloudBase()) {
            return OperationResponse.PARAM_ERROR;
        }

        // The export writes through the given adapter; its outcome is not inspected, so SUCCESS is
        // returned once exportLogs returns.
        logExportService.exportLogs(request);

        return OperationResponse.SUCCESS;
    }

    private RebootScheduleDO toRebootScheduleDO(RebootScheduleVO vo) {
        RebootScheduleDO schedule = new RebootScheduleDO();
        // Properties are copied first; the occurrence is rebuilt below because it is a nested
        // object of a different type.
        BeanUtils.copyProperties(vo, schedule);
        BaseScheduleTimeDO occurrenceDO = new BaseScheduleTimeDO();
        // The DO stores dayOfWeek as a String and the VO as an Integer, so copyProperties skips
        // it. For weekly schedules it is converted by hand (3 becomes "3"); toRebootGridVO parses
        // it back.
        BeanUtils.copyProperties(vo.getOccurrence(), occurrenceDO);
        // Objects.equals lets a null timingType fall through, leaving dayOfWeek unset on the DO.
        if (Objects.equals(TimingTypeEnum.WEEKLY.getValue(), vo.getOccurrence().getTimingType())) {
            // Both callers run validateRebootSchedule first, so for a weekly schedule dayOfWeek is
            // non-null here and toString cannot fail.
            occurrenceDO.setDayOfWeek(vo.getOccurrence().getDayOfWeek().toString());
        }
        schedule.setOccurrence(occurrenceDO);
        schedule.setScheduleType(ScheduleType.REBOOT.getValue());
        return schedule;
    }

    /**
     * Weekly schedules need dayOfWeek and monthly ones need dayOfMonth. At least one device MAC is
     * required, and every MAC must belong to a device in this site; the first failure is returned.
     */
    private OperationResponse validateRebootSchedule(RebootScheduleVO vo, String siteKey) {
        // The occurrence must be present, since its timing type is read straight away.
        BaseScheduleTimeVO occurrence = vo.getOccurrence();
        Integer timingType = occurrence.getTimingType();
        // Only weekly and monthly timing types need an extra field; any other value skips both
        // checks. For example, weekly with dayOfWeek 3 passes, while weekly with no dayOfWeek
        // returns PARAM_ERROR.
        if (Objects.equals(TimingTypeEnum.WEEKLY.getValue(), timingType)) {
            if (occurrence.getDayOfWeek() == null) {
                return OperationResponse.PARAM_ERROR;
            }
        }
        if (Objects.equals(TimingTypeEnum.MONTHLY.getValue(), timingType)) {
            if (occurrence.getDayOfMonth() == null) {
                return OperationResponse.PARAM_ERROR;
            }
        }

        if (CollectionUtils.isEmpty(vo.getDeviceMacs())) {
            return OperationResponse.PARAM_ERROR;
        }
        // One existsByMacAndSite query is made per MAC, in list order. For example, with MACs A
        // and B where B belongs to another site, A passes and B returns PARAM_ERROR.
        for (String e : vo.getDeviceMacs()) {
            if (!deviceRepository.existsByMacAndSite(e, siteKey)) {
                return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    private OperationResponse validatePoeSchedule(String siteKey, PoeScheduleVO vo, PoeScheduleDO schedule) {
        // turnOnTime carries the id of a schedule profile, which must exist.
        ScheduleDO dbSchedule = scheduleRepository.findById(vo.getTurnOnTime()).orElse(null);
        if (dbSchedule == null) {
            return new OperationResponse(ErrorCode.MODIFY_PROFILE_NOT_EXIST);
        }

        if (CollectionUtils.isEmpty(vo.getPoePortsMap())) {
            return OperationResponse.PARAM_ERROR;
        }

        // Each key is a switch MAC that must be a switch in this site; each value is its set of
        // PoE port numbers.
        for (Map.Entry<String, Set<Integer>> entry : vo.getPoePortsMap().entrySet()) {
            // The switch is found by MAC and switch type across all sites, and its site is
            // compared separately, so a switch from another site gives PARAM_ERROR just like an
            // unknown MAC.
            SwitchDO switchDO = switchRepository.findByMacAndType(entry.getKey(), DeviceTypeEnum.SWITCH.getValue());
            boolean invalid;
            invalid = switchDO == null || !Objects.equals(siteKey, switchDO.getSite());
            if (invalid) {
                return OperationResponse.PARAM_ERROR;
            }
            // A switch mapped to an empty port set passes, since the loop has nothing to check.
            for (Integer port : entry.getValue()) {
                // Port numbers above the switch's PoE port count are rejected; for example, with 8
                // PoE ports, port 9 fails.
                if (port > switchDO.getDevCap().getPoePortNum()) {
                    return OperationResponse.PARAM_ERROR;
                }
            }
        }

        // The schedule is filled only after every check has passed.
        BeanUtils.copyProperties(vo, schedule);
        // This is set after copyProperties so that the profile's id wins over any same-named value
        // from the VO.
        schedule.setScheduleProfileId(dbSchedule.getId());
        // The type is fixed to POE, the value getPoeScheduleGrid filters on, whatever the VO
        // carried.
        schedule.setScheduleType(ScheduleType.POE.getValue());

        return OperationResponse.SUCCESS;
    }

    private GridVO<RebootScheduleVO> toRebootGridVO(
            long total,
            int currentPage,
            int pageSize,
            List<RebootScheduleDO> scheduleDOList,
            String timeZone) {
        // The totals and paging are set before the rows, so an empty page still reports them.
        GridVO<RebootScheduleVO> gridVO = new GridVO<>(total, currentPage, pageSize);
        // With no rows, the result keeps the totals and paging but has no data list.
        if (CollectionUtils.isEmpty(scheduleDOList)) {
            return gridVO;
        }

        List<RebootScheduleVO> gridDataList = new ArrayList<>();
        for (RebootScheduleDO e : scheduleDOList) {
            RebootScheduleVO vo = new RebootScheduleVO();
            BeanUtils.copyProperties(e, vo);
            // Each row's next execution is computed from its own site and occurrence, using the
            // single time zone fetched by the caller.
            vo.setNextExecute(ScheduleTimeCalculator.calculateRebootNextExecute(e.getSite(), e.getOccurrence(), timeZone));
            BaseScheduleTimeVO occurrenceVO = new BaseScheduleTimeVO();
            // The occurrence is copied into a VO of its own; dayOfWeek is skipped by the copy
            // because its types differ.
            BeanUtils.copyProperties(e.getOccurrence(), occurrenceVO);
            if (Objects.equals(TimingTypeEnum.WEEKLY.getValue(), e.getOccurrence().getTimingType())) {
                // This reverses the conversion in toRebootScheduleDO: the stored "3" becomes 3. A
                // weekly row with a missing or non-numeric dayOfWeek would throw
                // NumberFormatException here.
                occurrenceVO.setDayOfWeek(Integer.parseInt(e.getOccurrence().getDayOfWeek()));
            }
            vo.setOccurrence(occurrenceVO);
            gridDataList.add(vo);
        }
        gridVO.setData(gridDataList);
        return gridVO;
    }

    private GridVO<PoeScheduleVO> toPoeGridVO(long total, int currentPage, int pageSize, List<PoeScheduleDO> poeScheduleDOList) {
        GridVO<PoeScheduleVO> gridVO = new GridVO<>(total, currentPage, pageSize);
        if (CollectionUtils.isEmpty(poeScheduleDOList)) {
            return gridVO;
        }

        List<PoeScheduleVO> gridDataList = new ArrayList<>();
        // The rows are converted one by one, in the order the repository returned them.
        for (PoeScheduleDO e : poeScheduleDOList) {
            PoeScheduleVO vo = new PoeScheduleVO();
            BeanUtils.copyProperties(e, vo);
            // This mirrors validatePoeSchedule, mapping scheduleProfileId back to turnOnTime.
            vo.setTurnOnTime(e.getScheduleProfileId());
            // One profile lookup is made per row; a missing profile passes null to the calculator.
            vo.setNextExecute(ScheduleTimeCalculator.calculateNextExecute(e, scheduleRepository.findById(e.getScheduleProfileId()).orElse(null)));
            gridDataList.add(vo);
        }
        gridVO.setData(gridDataList);
        return gridVO;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setSnmpSettingService(SnmpSettingServiceImpl snmpSettingService) {
        this.snmpSettingService = snmpSettingService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setLogExportService(LogExportService logExportService) {
        this.logExportService = logExportService;
    }
}
