/*
 * Serves the site-profile API for schedules, address groups, rate-limit profiles and MAC-address
 * file import. List calls read domain objects straight from the repositories, convert them to view
 * objects and wrap the result in an OperationResponse. Add, update and delete calls check their
 * parameters, convert the view object to a domain object stamped with the site key (and id on
 * update), and return whatever profileService answers. The integer group type (IP, IP-port or MAC)
 * picks the repository, converter and profileService method in every group call. The MAC import
 * only parses the uploaded file and returns the addresses; it stores nothing.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.ProfileApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.GroupVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.IPSubnetsVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.MacAddressVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RateLimitProfileVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.ScheduleTimeVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.ScheduleVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CsvUtil;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.ExcelUtil;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacAddressDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.service.site.profiles.service.ProfileService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.ObjectUtils;
import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.multipart.MultipartFile;

@KeepClassNameAndSetter
public class ProfileApiServiceImpl implements ProfileApiService {

    private static final Logger logger = LoggerFactory.getLogger(ProfileApiServiceImpl.class);

    /**
     * Group type codes, used both as GroupVO.type and as the parsed groupType string: 0 is an IP
     * group, 1 an IP-port group, 2 a MAC filter.
     */
    private static final int TYPE_IP = 0;

    private static final int TYPE_IPPORT = 1;

    private static final int TYPE_MAC = 2;

    /**
     * The repositories serve read paths only (findBySite); every write goes through
     * profileService.
     */
    @Autowired
    private IPGroupRepository ipGroupRepository;

    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;

    @Autowired
    private MacFilterRepository macFilterRepository;

    @Autowired
    private ScheduleRepository scheduleRepository;

    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;

    /**
     * Not autowired; it is injected through setProfileService and must be set before any add,
     * update or delete call, since those dereference it.
     */
    private ProfileService profileService;

    /**
     * Returns a map whose "data" entry holds the site's schedules, sorted by name ascending unless
     * the sort map asks for descending.
     */
    @Override
    public OperationResponse listSchedules(String siteKey,QueryDataVO queryDataVO) {
        if(StringUtil.isEmpty(siteKey)){
            logger.warn("Invalid request parameter, siteKey: {}", siteKey);
            return OperationResponse.PARAM_ERROR;
        }
        List<ScheduleVO> scheduleVOS=new ArrayList<>();
        List<ScheduleDO> scheduleDOS=scheduleRepository.findBySite(siteKey);
        // A null or empty repository result gives an OK response with an empty "data" list, not an
        // error.
        if(scheduleDOS!=null && !scheduleDOS.isEmpty())
        {
            for(ScheduleDO scheduleDO:scheduleDOS)
            {
                scheduleVOS.add(toScheduleVO(scheduleDO));
            }
        }
        // Only the "name" key is looked at; any other key, a missing sort map, or a value other
        // than the DESC direction all fall through to ascending order.
        if(null  != queryDataVO && !CollectionUtils.isEmpty(queryDataVO.getSorts())
                && Objects.equals(queryDataVO.getSorts().get("name"), SortDirection.DESC.getDirection())){
            Collections.sort(scheduleVOS, Comparator.comparing(ScheduleVO::getName).reversed());
        } else {
            Collections.sort(scheduleVOS, Comparator.comparing(ScheduleVO::getName));
        }
        // Capacity 2 because the map only ever carries the "data" entry.
        Map<String,Object> resultMap=new HashMap<>(2);
        resultMap.put("data",scheduleVOS);
        return new OperationResponse(ErrorCode.OK,resultMap);
    }

    /**
     * The site is taken from the siteKey argument; the id is left for profileService to assign.
     */
    @Override
    public OperationResponse addSchedule(ScheduleVO scheduleVO, String siteKey) {

        if(scheduleVO==null || StringUtil.isEmpty(siteKey)){
            logger.warn("Invalid request parameter, siteKey: {}, scheduleVO: {}", siteKey, scheduleVO);
            return OperationResponse.PARAM_ERROR;
        }

        ScheduleDO requestDO = toScheduleDO(scheduleVO);
        // Set after conversion so the siteKey argument replaces any site the property copy brought
        // over from the request body.
        requestDO.setSite(siteKey);

        return profileService.addSchedule(siteKey, requestDO);
    }

    /**
     * The path id wins over any id in the body, because it is written into the VO before
     * conversion.
     */
    @Override
    public OperationResponse updateSchedule(String siteKey, String scheduleProfileId, ScheduleVO scheduleVO) {
        if(scheduleVO==null ||StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(scheduleProfileId))
        {
            logger.warn("Invalid request parameter, siteKey: {}, scheduleVO: {}, scheduleProfileId: {}", siteKey, scheduleVO,scheduleProfileId);
            return OperationResponse.PARAM_ERROR;
        }

        // This writes into the caller's VO; toScheduleDO then carries the id into the DO through
        // the property copy.
        scheduleVO.setId(scheduleProfileId);
        ScheduleDO requestDO=toScheduleDO(scheduleVO);
        requestDO.setSite(siteKey);

        return profileService.updateSchedule(siteKey, requestDO);
    }

    @Override
    public OperationResponse deleteSchedule(String siteKey, String scheduleProfileId) {
        if(StringUtil.isEmpty(siteKey)||StringUtil.isEmpty(scheduleProfileId)){
            logger.warn("Invalid request parameter, siteKey: {}, scheduleProfileId: {}", siteKey, scheduleProfileId);
            return OperationResponse.PARAM_ERROR;
        }

        return profileService.deleteSchedule(siteKey, scheduleProfileId);
    }

    /**
     * Merges IP groups, IP-port groups and MAC filters of the site into one name-sorted list. Each
     * repository result is iterated directly by its converter, so all three lookups must return
     * lists.
     */
    @Override
    public OperationResponse listGroups(String siteKey,QueryDataVO queryDataVO) {
        if(StringUtil.isEmpty(siteKey)){
            logger.warn("Invalid request parameter, siteKey: {}", siteKey);
            return OperationResponse.PARAM_ERROR;
        }

        Map<String, Object> resultMap = new HashMap<>(2);
        List<IPGroupDO> ipGroupDOList = ipGroupRepository.findBySite(siteKey);
        List<IPPortGroupDO> ipPortGroupDOList = ipPortGroupRepository.findBySite(siteKey);
        List<MacFilterDO> macFilterDOList = macFilterRepository.findBySite(siteKey);
        // Concatenation order is IP, then IP-port, then MAC; Collections.sort is stable, so groups
        // with equal names keep that order in both ascending and descending sorts.
        List<GroupVO> groupVOList = toIpGroupVOList(ipGroupDOList);
        groupVOList.addAll(toIpPortGroupVOList(ipPortGroupDOList));
        groupVOList.addAll(toMacFilterVOList(macFilterDOList));
        if(null  != queryDataVO && !CollectionUtils.isEmpty(queryDataVO.getSorts())
                && Objects.equals(queryDataVO.getSorts().get("name"), SortDirection.DESC.getDirection())){
            Collections.sort(groupVOList, Comparator.comparing(GroupVO::getName).reversed());
        } else {
            Collections.sort(groupVOList, Comparator.comparing(GroupVO::getName));
        }
        resultMap.put("data", groupVOList);

        return new OperationResponse(ErrorCode.OK, resultMap);
    }

    /**
     * groupType is a decimal string: "0", "1" and "2" pick one repository, e.g. "1" returns only
     * IP-port groups, "9" returns PARAM_ERROR, and a non-numeric value makes parseInt throw
     * NumberFormatException, which is not caught here. Unlike listGroups, the result is left in
     * repository order.
     */
    @Override
    public OperationResponse listGroupsByType(String siteKey, String groupType) {
        if(StringUtil.isEmpty(groupType) ||StringUtil.isEmpty(siteKey)){
            logger.warn("Invalid request parameter, siteKey: {}, groupType: {}", siteKey, groupType);
            return OperationResponse.PARAM_ERROR;
        }

        Map<String, Object> resultMap = new HashMap<>(2);
        switch (Integer.parseInt(groupType)) {
            case TYPE_IP:
                resultMap.put("data", toIpGroupVOList(ipGroupRepository.findBySite(siteKey)));
                break;
            case TYPE_IPPORT:
                resultMap.put("data", toIpPortGroupVOList(ipPortGroupRepository.findBySite(siteKey)));
                break;
            case TYPE_MAC:
                // query all mac filters
                resultMap.put("data", toMacFilterVOList(macFilterRepository.findBySite(siteKey)));
                break;
            default:
                logger.warn("Invalid request parameter, group type :{}", groupType);
                return OperationResponse.PARAM_ERROR;
        }

        return new OperationResponse(ErrorCode.OK, resultMap);
    }

    /**
     * The type comes from the body's Integer field; it is null-checked first because switching on
     * a null Integer would throw. Each branch builds a new DO with name and site only, leaving the
     * id to profileService.
     */
    @Override
    public OperationResponse addGroup(String siteKey,GroupVO groupVO) {
        if(groupVO==null || groupVO.getType()==null ||StringUtil.isEmpty(siteKey)){
            logger.warn("Invalid request parameter, groupVO: {}, siteKey: {}", groupVO, siteKey);
            return OperationResponse.PARAM_ERROR;
        }

        OperationResponse operationResponse = null;

        switch (groupVO.getType()) {
            case TYPE_IP:
                IPGroupDO ipGroupDO = new IPGroupDO();
                ipGroupDO.setName(groupVO.getName());
                ipGroupDO.setSite(siteKey);
                // A null or empty ipList becomes an immutable empty list, so the DO never holds
                // null here.
                List<IPSubnetsDO> ipSubnetsDOList = toIpSubnetsDOList(groupVO.getIpList());
                ipGroupDO.setIpList(ipSubnetsDOList);
                operationResponse= profileService.addIpGroup(siteKey, ipGroupDO);
                break;
            case TYPE_IPPORT:
                IPPortGroupDO ipPortGroupDO = new IPPortGroupDO();
                ipPortGroupDO.setName(groupVO.getName());
                ipPortGroupDO.setSite(siteKey);
                List<IPSubnetsDO> ipSubnetsDO = toIpSubnetsDOList(groupVO.getIpList());
                // Port strings are passed through unchanged, with no parsing or validation in this
                // layer.
                List<String> portStringList = groupVO.getPortList();
                ipPortGroupDO.setIpList(ipSubnetsDO);
                ipPortGroupDO.setPortList(portStringList);
                operationResponse= profileService.addIpPortGroup(siteKey, ipPortGroupDO);
                break;
            case TYPE_MAC:
                MacFilterDO macFilterDO = new MacFilterDO();
                macFilterDO.setName(groupVO.getName());
                macFilterDO.setSite(siteKey);
                // Addresses are copied as given; unlike the file import, nothing here normalizes
                // or pattern-checks them.
                List<MacAddressDO> macAddressDOList = toMacAddressDOList(groupVO.getMacAddressList());
                macFilterDO.setMacList(macAddressDOList);
                operationResponse= profileService.addMacFilter(siteKey, macFilterDO);
                break;
            default:
                logger.warn("Invalid request parameter, group type :{}", groupVO.getType());
                return OperationResponse.PARAM_ERROR;

        }

        return operationResponse;
    }

    /**
     * The type used for dispatch is the groupType argument, not the body's type field, and groupId
     * becomes the DO id. Each branch rebuilds the whole DO, so name and lists from the body
     * replace the stored ones entirely.
     */
    @Override
    public OperationResponse updateGroup(String siteKey, String groupType, String groupId, GroupVO groupVO) {
        if(groupVO==null || StringUtil.isEmpty(groupType) ||StringUtil.isEmpty(siteKey) ||StringUtil.isEmpty(groupId)){
            logger.warn("Invalid request parameter, groupVO: {}, groupType: {}, siteKey: {}, groupId: {}",groupVO, groupType,siteKey,groupId);
            return OperationResponse.PARAM_ERROR;
        }

        OperationResponse operationResponse = null;
        // Same parsing as listGroupsByType: a non-numeric groupType throws NumberFormatException.
        switch (Integer.parseInt(groupType)) {
            case TYPE_IP:
                IPGroupDO ipGroupDO = new IPGroupDO();

                ipGroupDO.setName(groupVO.getName());
                ipGroupDO.setSite(siteKey);
                ipGroupDO.setId(groupId);

                List<IPSubnetsDO> ipSubnetsDOList = toIpSubnetsDOList(groupVO.getIpList());
                ipGroupDO.setIpList(ipSubnetsDOList);

                operationResponse = profileService.updateIpGroup(siteKey, ipGroupDO);

                break;
            case TYPE_IPPORT:
                IPPortGroupDO ipPortGroupDO = new IPPortGroupDO();

                ipPortGroupDO.setName(groupVO.getName());
                ipPortGroupDO.setSite(siteKey);
                ipPortGroupDO.setId(groupId);

                List<IPSubnetsDO> ipSubnetsDO = toIpSubnetsDOList(groupVO.getIpList());
                List<String> portStringList = groupVO.getPortList();
                ipPortGroupDO.setIpList(ipSubnetsDO);
                ipPortGroupDO.setPortList(portStringList);

                operationResponse = profileService.updateIpPortGroup(siteKey, ipPortGroupDO);

                break;
            case TYPE_MAC:
                MacFilterDO macFilterDO = new MacFilterDO();

                macFilterDO.setName(groupVO.getName());
                macFilterDO.setSite(siteKey);
                macFilterDO.setId(groupId);

                List<MacAddressDO> macAddressDOList = toMacAddressDOList(groupVO.getMacAddressList());
                macFilterDO.setMacList(macAddressDOList);

                operationResponse = profileService.updateMacFilter(siteKey, macFilterDO);

                break;
            default:
                logger.warn("Invalid request parameter, group type :{}", groupVO.getType());
                return OperationResponse.PARAM_ERROR;
        }

        return operationResponse;
    }

    /**
     * Dispatches on the parsed groupType to the matching profileService delete; an unknown numeric
     * type gives PARAM_ERROR.
     */
    @Override
    public OperationResponse deleteGroup(String siteKey, String groupType, String groupId) {
        if(StringUtil.isEmpty(groupType) || StringUtil.isEmpty(siteKey) ||StringUtil.isEmpty(groupId)){
            logger.warn("Invalid request parameter,groupType: {}, siteKey: {}, groupId: {}",groupType,siteKey,groupId);
            return OperationResponse.PARAM_ERROR;
        }

        OperationResponse operationResponse=null;
        switch(Integer.parseInt(groupType)){
            case TYPE_IP:
                operationResponse = profileService.deleteIpGroup(siteKey, groupId);

                break;
            case TYPE_IPPORT:
                operationResponse = profileService.deleteIpPortGroup(siteKey, groupId);

                break;
            case TYPE_MAC:
                operationResponse = profileService.deleteMacFilter(siteKey, groupId);

                break;
            default:
                logger.warn("Invalid request parameter, group type :{}", groupType);
                return OperationResponse.PARAM_ERROR;
        }

        return operationResponse;
    }

    /**
     * Parses an uploaded spreadsheet or CSV of MAC addresses and returns them as "data". An empty
     * upload and a file with no valid rows both answer UPLOAD_FILTER_ADDRESS_FILE_EMPTY; a read
     * failure answers UPLOAD_FILE_FAILED; a row-parsing failure answers
     * PROCESS_FILTER_ADDRESS_FILE_FAIL.
     */
    @Override
    public OperationResponse importMacAddresses(MultipartFile file) {

        if (file.isEmpty()) {
            return new OperationResponse(ErrorCode.UPLOAD_FILTER_ADDRESS_FILE_EMPTY);
        }
        List<String[]> macAddressesRaw = null;
        try {
            InputStream input = file.getInputStream();
            String originFileName = file.getOriginalFilename();
            // The suffix keeps the dot and is compared case-sensitively, so "macs.XLSX" is read as
            // CSV. A name with no dot gives lastIndexOf -1, substring(-1) throws, and the catch
            // below answers UPLOAD_FILE_FAILED.
            String fileSuffix = originFileName.substring(originFileName.lastIndexOf('.'));
            if (fileSuffix.equals(".xls")
                    || fileSuffix.equals(".xlsx")) {
                // Excel files go through ExcelUtil with the original file name; every other suffix
                // is treated as CSV.
                macAddressesRaw = ExcelUtil.readExcel(input, file.getOriginalFilename(),2,true);
            } else {
                macAddressesRaw = CsvUtil.readCsv(input);
            }
            input.close();
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            logger.error("Process upload file failed!");
            return new OperationResponse(ErrorCode.UPLOAD_FILE_FAILED);
        }

        // null means parsing threw on some row; an empty list means every row was blank or failed
        // the MAC pattern.
        List<MacAddressVO> macAddressVOList = parseMacAddressFile(macAddressesRaw);
        if (macAddressVOList == null) {
            return new OperationResponse(ErrorCode.PROCESS_FILTER_ADDRESS_FILE_FAIL);
        }
        if (!CollectionUtils.isEmpty(macAddressVOList)) {
            Map<String, Object> resultMap = new HashMap<>(2);
            resultMap.put("data",macAddressVOList);

            return new OperationResponse(ErrorCode.OK, resultMap);
        } else {
            logger.error("Empty Mac address file.");
            return new OperationResponse(ErrorCode.UPLOAD_FILTER_ADDRESS_FILE_EMPTY);
        }
    }

    /**
     * Unlike the other list calls, the profile list itself is the response data, not wrapped in a
     * "data" map, and it keeps repository order with no sorting.
     */
    @Override
    public OperationResponse listRateLimitProfiles(String siteKey) {
        if(StringUtil.isEmpty(siteKey)){
            logger.warn("Invalid request parameter, siteKey: {}", siteKey);
            return OperationResponse.PARAM_ERROR;
        }

        List<RateLimitProfileVO> rateLimitProfileVOList=new ArrayList<>();
        List<RateLimitPO> rateLimitProfiles=rateLimitProfileRepository.findBySite(siteKey);
        if(rateLimitProfiles!=null && !rateLimitProfiles.isEmpty())
        {
            for(RateLimitPO rateLimitPO:rateLimitProfiles)
            {
                rateLimitProfileVOList.add(new RateLimitProfileVO(rateLimitPO));
            }
        }
        return new OperationResponse(ErrorCode.OK, rateLimitProfileVOList);
    }

    /**
     * Identical result to listRateLimitProfiles for the same siteKey.
     */
    @Override
    public OperationResponse listRateLimitProfilesOfSite(String siteKey) {
        return listRateLimitProfiles(siteKey);
    }

    /**
     * No parameter check here. The site is written into the caller's VO before conversion so the
     * property copy carries it into the PO.
     */
    @Override
    public OperationResponse addRateLimitProfile(String siteKey, RateLimitProfileVO rateLimitProfileVO) {
        rateLimitProfileVO.setSite(siteKey);

        return profileService.addRateLimitProfile(siteKey, toRateLimitPO(rateLimitProfileVO));
    }

    /**
     * The path id and site are written into the caller's VO and reach the PO through
     * toRateLimitPO's property copy, overriding any id or site in the body.
     */
    @Override
    public OperationResponse updateRateLimitProfile(String siteKey,String rateLimitId,RateLimitProfileVO rateLimitProfileVO) {
        if(rateLimitProfileVO==null || StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(rateLimitId)){
            logger.warn("Invalid request parameter, siteKey: {}, rateLimitVO: {}, rateLimitId: {}", siteKey,rateLimitProfileVO,rateLimitId);
            return OperationResponse.PARAM_ERROR;
        }

        rateLimitProfileVO.setId(rateLimitId);
        rateLimitProfileVO.setSite(siteKey);

        RateLimitPO requestPO = toRateLimitPO(rateLimitProfileVO);

        return profileService.updateRateLimitProfile(siteKey, requestPO);
    }

    @Override
    public OperationResponse deleteRateLimitProfile(String siteKey, String rateLimitId) {
        if(StringUtil.isEmpty(siteKey) ||StringUtil.isEmpty(rateLimitId)){
            logger.warn("Invalid request parameter, siteKey: {}, rateLimitId: {}", siteKey,rateLimitId);
            return OperationResponse.PARAM_ERROR;
        }

        return profileService.deleteRateLimitProfile(siteKey, rateLimitId);
    }

    /**
     * Returns null for null input. Same-named properties are copied first; the time list is then
     * rebuilt entry by entry, because the property copy cannot turn ScheduleTimeDO elements into
     * ScheduleTimeVO elements. The DO must carry a non-null time list, since the loop dereferences
     * it.
     */
    private ScheduleVO toScheduleVO(ScheduleDO scheduleDO) {
        if (scheduleDO == null) {
            return null;
        }

        ScheduleVO scheduleVO = new ScheduleVO();
        List<ScheduleTimeVO> scheduleTimeVOList = new ArrayList<>(7);

        BeanUtils.copyProperties(scheduleDO,scheduleVO);
        List<ScheduleTimeDO> timeList = scheduleDO.getTimeList();
        for(ScheduleTimeDO scheduleTimeDO: timeList) {
            ScheduleTimeVO scheduleTimeVO = new ScheduleTimeVO();
            BeanUtils.copyProperties(scheduleTimeDO,scheduleTimeVO);
            scheduleTimeVOList.add(scheduleTimeVO);
        }
        scheduleVO.setTimeList(scheduleTimeVOList);

        return scheduleVO;
    }

    /**
     * Each row's first cell is the MAC and the second is the name. Rows with a blank first cell
     * are skipped. Rows that fail the MAC pattern are logged and skipped, and matching ones are
     * stored normalized by MacAddressUtil. Any exception on any row discards the whole result and returns
     * null; a row with only one cell or a null first cell does this.
     */
    private List<MacAddressVO> parseMacAddressFile(List<String[]> macAddressesRaw) {
        if (macAddressesRaw == null) {
            return null;
        }
        // Sized to the row count, an upper bound since blank and invalid rows are dropped.
        List<MacAddressVO> macAddressVOList = new ArrayList<>(macAddressesRaw.size());
        try {
            for (int i = 0;i < macAddressesRaw.size(); i++) {
                String[] macString = macAddressesRaw.get(i);
                // Trimmed before both the blank check and the pattern match, so "  " counts as
                // blank.
                String macAddressString = macString[0].trim();
                MacAddressVO macAddressVO = new MacAddressVO();
                if ("".equals(macAddressString)) {
                    continue;
                }
                if(RegexPatterns.MAC_ADDRESS.matcher(macAddressString).matches()) {
                    macAddressVO.setMacAddress(MacAddressUtil.normalize(macAddressString));
                    // A present second cell is trimmed too, so a name cell of spaces also ends up
                    // as "".
                    if (macString[1] != null) {
                        macAddressVO.setName(macString[1].trim());
                    } else {
                        macAddressVO.setName("");
                    }
                    macAddressVOList.add(macAddressVO);
                } else {
                    logger.warn("Not a macaddress, {}", macAddressString);
                }
            }
        } catch (Exception e) {
           logger.error("proc mac address failed!", e);
           return null;
        }
        return macAddressVOList;
    }

    /**
     * Returns null for null input. The day flags are adjusted after the property copy so they
     * override whatever the request sent; e.g. dayMode 1 with daySat true stores daySat false. A
     * null or other dayMode leaves all seven flags as copied.
     */
    private ScheduleDO toScheduleDO(ScheduleVO scheduleVO) {
        if (scheduleVO == null) {
            return null;
        }
        ScheduleDO scheduleDO = new ScheduleDO();
        List<ScheduleTimeDO> scheduleTimeDOList = new ArrayList<>(7);

        BeanUtils.copyProperties(scheduleVO, scheduleDO);

        // day mode 1: work days only, 2: weekends only
        if(ObjectUtils.equals(scheduleDO.getDayMode(), 1)){
            scheduleDO.setDaySat(false);
            scheduleDO.setDaySun(false);
        } else if(ObjectUtils.equals(scheduleDO.getDayMode(), 2)){
            scheduleDO.setDayMon(false);
            scheduleDO.setDayTue(false);
            scheduleDO.setDayWed(false);
            scheduleDO.setDayThu(false);
            scheduleDO.setDayFri(false);
        }

        // The request must carry a non-null time list; each entry is copied into its own
        // ScheduleTimeDO.
        List<ScheduleTimeVO> scheduleTimeVOList = scheduleVO.getTimeList();
        for (ScheduleTimeVO scheduleTimeVO : scheduleTimeVOList) {
            ScheduleTimeDO scheduleTimeDO = new ScheduleTimeDO();
            BeanUtils.copyProperties(scheduleTimeVO, scheduleTimeDO);
            scheduleTimeDOList.add(scheduleTimeDO);
        }
        scheduleDO.setTimeList(scheduleTimeDOList);

        return scheduleDO;
    }

    /**
     * A null or empty input logs a warning and returns the shared immutable empty list, so callers
     * must not add to the result. Otherwise each entry is copied property by property.
     */
    private List<IPSubnetsDO> toIpSubnetsDOList(List<IPSubnetsVO> ipSubnetsVOList) {
        if(CollectionUtils.isEmpty(ipSubnetsVOList)){
            logger.warn("ipSubnetsVOList is empty : {}", ipSubnetsVOList);

            return Collections.emptyList();
        }

        List<IPSubnetsDO> ipSubnetsDOList = new ArrayList<>(10);
        for(IPSubnetsVO ipSubnetsVO : ipSubnetsVOList){
            IPSubnetsDO ipSubnetsDO = new IPSubnetsDO();
            BeanUtils.copyProperties(ipSubnetsVO, ipSubnetsDO);
            ipSubnetsDOList.add(ipSubnetsDO);
        }

        return ipSubnetsDOList;
    }

    /**
     * Mirror of toIpSubnetsDOList: a null or empty input gives the immutable empty list instead of
     * null.
     */
    private List<IPSubnetsVO> toIpSubnetsVOList(List<IPSubnetsDO> ipSubnetsDOList) {
        if(CollectionUtils.isEmpty(ipSubnetsDOList)){
            logger.warn("ipSubnetsDOList is empty : {}", ipSubnetsDOList);

            return Collections.emptyList();
        }

        List<IPSubnetsVO> ipSubnetsVOList = new ArrayList<>(10);
        for(IPSubnetsDO ipSubnetsDO : ipSubnetsDOList){
            IPSubnetsVO ipSubnetsVO = new IPSubnetsVO();
            BeanUtils.copyProperties(ipSubnetsDO, ipSubnetsVO);
            ipSubnetsVOList.add(ipSubnetsVO);
        }

        return ipSubnetsVOList;
    }

    //groupType == 0
    private List<GroupVO> toIpGroupVOList(List<IPGroupDO> ipGroupDOList) {
        // The count is the number of IP entries, e.g. a group with 3 subnets reports 3; the raw DO
        // list is read for it, so it must be non-null.
        List<GroupVO> groupVOList = new ArrayList<>(10);

        for(IPGroupDO ipGroupDO: ipGroupDOList) {
            GroupVO groupVO = new GroupVO();
            groupVO.setSite(ipGroupDO.getSite());
            groupVO.setName(ipGroupDO.getName());
            groupVO.setType(TYPE_IP);
            groupVO.setGroupId(ipGroupDO.getId());
            List<IPSubnetsVO> ipSubnetsVOList = toIpSubnetsVOList(ipGroupDO.getIpList());
            groupVO.setIpList(ipSubnetsVOList);
            groupVO.setCount(ipGroupDO.getIpList().size());
            groupVOList.add(groupVO);
        }

        return groupVOList;
    }

    //groupType == 1
    private List<GroupVO> toIpPortGroupVOList(List<IPPortGroupDO> ipPortGroupDOList) {
        // The count adds IP entries and ports, e.g. 2 subnets and 3 ports give 5; both DO lists
        // must be non-null. The port list is shared with the DO, not copied.
        List<GroupVO> groupVOList = new ArrayList<>(10);

        for(IPPortGroupDO ipPortGroupDO: ipPortGroupDOList) {
            GroupVO groupVO = new GroupVO();
            groupVO.setSite(ipPortGroupDO.getSite());
            groupVO.setName(ipPortGroupDO.getName());
            groupVO.setType(TYPE_IPPORT);
            groupVO.setGroupId(ipPortGroupDO.getId());
            List<IPSubnetsVO> ipSubnetsVOList = toIpSubnetsVOList(ipPortGroupDO.getIpList());
            groupVO.setIpList(ipSubnetsVOList);
            groupVO.setPortList(ipPortGroupDO.getPortList());
            groupVO.setCount(ipPortGroupDO.getIpList().size()+ipPortGroupDO.getPortList().size());
            groupVOList.add(groupVO);
        }

        return groupVOList;
    }

    //groupType == 2
    private List<GroupVO> toMacFilterVOList(List<MacFilterDO> macFilterDOList) {
        // The count is the number of MAC entries; the DO's MAC list must be non-null, as must the
        // list this method iterates.
        List<GroupVO> groupVOList = new ArrayList<>(10);

        for(MacFilterDO macFilterDO: macFilterDOList) {
            GroupVO groupVO = new GroupVO();
            groupVO.setSite(macFilterDO.getSite());
            groupVO.setName(macFilterDO.getName());
            groupVO.setType(TYPE_MAC);
            groupVO.setGroupId(macFilterDO.getId());
            List<MacAddressVO> macAddressVOList = toMacAddressVOList(macFilterDO.getMacList());
            groupVO.setMacAddressList(macAddressVOList);
            groupVO.setCount(macFilterDO.getMacList().size());
            groupVOList.add(groupVO);
        }

        return groupVOList;
    }

    /**
     * A null or empty input gives the immutable empty list, so the stored MAC filter gets an empty
     * list rather than null.
     */
    private List<MacAddressDO> toMacAddressDOList(List<MacAddressVO> macAddressVOList) {
        if(CollectionUtils.isEmpty(macAddressVOList)){
            logger.warn("macAddressVOList is empty : {}", macAddressVOList);

            return Collections.emptyList();
        }

        List<MacAddressDO> macAddressDOList = new ArrayList<>(10);
        for(MacAddressVO macAddressVO : macAddressVOList){
            MacAddressDO macAddressDO = new MacAddressDO();
            BeanUtils.copyProperties(macAddressVO, macAddressDO);
            macAddressDOList.add(macAddressDO);
        }

        return macAddressDOList;
    }

    /**
     * No empty check, unlike toMacAddressDOList: the input list must be non-null.
     */
    private List<MacAddressVO> toMacAddressVOList(List<MacAddressDO> macAddressDOList) {
        List<MacAddressVO> macAddressVOList = new ArrayList<>(10);

        for(MacAddressDO macAddressDO: macAddressDOList) {
            MacAddressVO macAddressVO = new MacAddressVO();
            BeanUtils.copyProperties(macAddressDO, macAddressVO);
            macAddressVOList.add(macAddressVO);
        }

        return macAddressVOList;
    }

    /**
     * Only properties with matching names and types are copied from the VO to the PO.
     */
    private RateLimitPO toRateLimitPO(RateLimitProfileVO rateLimitProfileVO) {
        RateLimitPO rateLimitPO = new RateLimitPO();
        BeanUtils.copyProperties(rateLimitProfileVO, rateLimitPO);

        return rateLimitPO;
    }

    /**
     * Injection point for profileService, which the write methods depend on.
     */
    public void setProfileService(ProfileService profileService) {
        this.profileService = profileService;
    }

}
