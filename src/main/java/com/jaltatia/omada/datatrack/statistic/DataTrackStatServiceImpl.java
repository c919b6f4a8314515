/*
 * Builds per-device statistics for one site over the previous whole day, in two kinds: client
 * counts and CPU/memory usage. Each list method computes the day window with getDayBoundary and
 * asks deviceMtrService for the site's MAC-to-type map. It then queries the hourly repository that
 * matches each device's type and hands the rows to a fill helper. Each helper turns the rows into
 * record DTOs, looks up the device model through deviceRepoService and appends one DTO for the
 * device to the shared result list. The two setter-injected services must be set before either
 * list method is called, while the three repositories are autowired.
 */
package com.jaltatia.omada.datatrack.statistic;

import com.google.common.collect.Sets;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.TimeConstants;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.datatrack.statistic.dto.ClientNumDTO;
import com.jaltatia.omada.datatrack.statistic.dto.ClientNumDTO.ClientNumRecordDTO;
import com.jaltatia.omada.datatrack.statistic.dto.CpuMemDTO;
import com.jaltatia.omada.datatrack.statistic.dto.CpuMemDTO.CpuMemRecordDTO;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.DeviceMtrService;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseDeviceStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;
import com.jaltatia.omada.manager.repository.device.DeviceRepoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class DataTrackStatServiceImpl implements DataTrackStatService {
    private static final Logger logger = LoggerFactory.getLogger(DataTrackStatServiceImpl.class);

    @Autowired
    private ApStatHourlyRepository apStatHourlyRepo;
    @Autowired
    private OswStatHourlyRepository oswStatHourlyRepo;
    @Autowired
    private OsgStatHourlyRepository osgStatHourlyRepo;

    /**
     * Not autowired; it is filled only through setDeviceRepoService and used by every fill helper
     * to look up the device model by MAC.
     */
    private DeviceRepoService deviceRepoService;
    /**
     * Not autowired; setApMtrService stores an ApMtrService here, and both list methods read the
     * site's MAC-to-type map from it.
     */
    private DeviceMtrService deviceMtrService;

    @Override
    public List<ClientNumDTO> listClientNumStats(String siteId) {
        //获取过去一天的起始时间戳
        long startTime = getDayBoundary(true);
        // Together with startTime this bounds the previous whole day, inclusive at both ends.
        long endTime = getDayBoundary(false);
        // AP rows also request cl2g and cl5g because only the AP helper fills clients2g and
        // clients5g; switch and gateway records leave those null.
        Set<String> oswOsgFields = Sets.newHashSet("mac", "cl");
        Set<String> apFields = Sets.newHashSet("mac", "cl", "cl2g", "cl5g");
        //获取所有设备列表
        Map<String, DeviceTypeEnum> deviceTypeMap = deviceMtrService.getDeviceTypeMap(siteId);
        // Initial room for 64 devices; the list grows past that as needed.
        List<ClientNumDTO> clientNumDTOS = new ArrayList<>(64);
        // Each AP, switch or gateway yields exactly one ClientNumDTO even with no rows for the
        // day, so the result size equals the count of devices of those three types.
        for (Map.Entry<String, DeviceTypeEnum> device : deviceTypeMap.entrySet()) {
            switch (device.getValue()) {
                case AP:
                    List<ApStatHourlyDO> apStatList = apStatHourlyRepo.listStatList(device.getKey(), siteId, startTime,
                            endTime, apFields, ApStatHourlyDO.class);
                    fillApClientNumStats(apStatList, clientNumDTOS, device.getKey());
                    break;
                case SWITCH:
                    List<OswStatHourlyDO> oswStatList = oswStatHourlyRepo.listStatList(device.getKey(), siteId, startTime,
                            endTime, oswOsgFields, OswStatHourlyDO.class);
                    fillOswClientNumStats(oswStatList, clientNumDTOS, device.getKey());
                    break;
                case GATEWAY:
                    List<OsgStatHourlyDO> osgStatList = osgStatHourlyRepo.listStatList(device.getKey(), siteId, startTime,
                            endTime, oswOsgFields, OsgStatHourlyDO.class);
                    fillOsgClientNumStats(osgStatList, clientNumDTOS, device.getKey());
                    break;
                // Any other device type is only logged at debug level and adds no entry to the
                // result.
                default:
                    logger.debug("should not reach here, unKnow deviceType, {}", device.getValue());
            }
        }
        return clientNumDTOS;
    }

    @Override
    public List<CpuMemDTO> listCpuMemStats(String siteId) {
        //获取过去一天的起始时间戳
        long startTime = getDayBoundary(true);
        long endTime = getDayBoundary(false);
        // One field set serves all three types because every stat class extends BaseDeviceStatDO,
        // whose getters fillCpuMemStats reads for cpu and mem.
        Set<String> fields = Sets.newHashSet("mac", "mem", "cpu");
        //获取所有设备列表
        Map<String, DeviceTypeEnum> deviceTypeMap = deviceMtrService.getDeviceTypeMap(siteId);
        List<CpuMemDTO> cpuMemDTOS = new ArrayList<>(64);
        // Same per-type dispatch as listClientNumStats, but all three branches share the generic
        // fillCpuMemStats.
        for (Map.Entry<String, DeviceTypeEnum> device : deviceTypeMap.entrySet()) {
            switch (device.getValue()) {
                case AP:
                    List<ApStatHourlyDO> apStatList = apStatHourlyRepo.listStatList(device.getKey(), siteId, startTime,
                            endTime, fields, ApStatHourlyDO.class);
                    fillCpuMemStats(apStatList, cpuMemDTOS, device.getKey());
                    break;
                case SWITCH:
                    List<OswStatHourlyDO> oswStatList = oswStatHourlyRepo.listStatList(device.getKey(), siteId, startTime,
                            endTime, fields, OswStatHourlyDO.class);
                    fillCpuMemStats(oswStatList, cpuMemDTOS, device.getKey());
                    break;
                case GATEWAY:
                    List<OsgStatHourlyDO> osgStatList = osgStatHourlyRepo.listStatList(device.getKey(), siteId, startTime,
                            endTime, fields, OsgStatHourlyDO.class);
                    fillCpuMemStats(osgStatList, cpuMemDTOS, device.getKey());
                    break;
                default:
                    logger.debug("should not reach here, unKnow deviceType, {}", device.getValue());
            }
        }
        return cpuMemDTOS;
    }

    //  获取过去一天的零点/23点59分59秒的时间戳
   private static long getDayBoundary(Boolean isStart){
       // The current time is truncated to whole days. With now at 2.5 days, days is 2: the start
       // branch returns 1 day, and the end branch returns 2 days minus one second. A null isStart
       // falls through to the end branch, because Boolean.TRUE.equals(null) is false.
       long now = TimeUtil.currentSeconds();
       //将当前时间戳转换为天数
       long days = now / TimeConstants.SECONDS_PER_DAY;
       if (Boolean.TRUE.equals(isStart)) {
           return (days - 1) * TimeConstants.SECONDS_PER_DAY;
       }
        // Subtracting one second keeps the end inside yesterday instead of on today's first
        // second.
        return days * TimeConstants.SECONDS_PER_DAY - 1;
   }

    /**
     * 填充设备 cpu/Memory 统计信息
     */
    private <T extends BaseDeviceStatDO> void fillCpuMemStats(List<T> stats, List<CpuMemDTO> cpuMemDTOList, String mac) {
        // records stays null, not an empty list, when the device has no stats for the day.
        CpuMemDTO cpuMemDTO =new CpuMemDTO();
        if (!CollectionUtils.isEmpty(stats)) {
            List<CpuMemRecordDTO> recordDTOList =new ArrayList<>();
            for (T stat : stats) {
               // Argument order must be ts, cpu, mem, because CpuMemRecordDTO's all-args
               // constructor follows its field declaration order.
               recordDTOList.add(new CpuMemRecordDTO(stat.getTime(),stat.getCpu(),stat.getMem()));
            }
            cpuMemDTO.setRecords(recordDTOList);
        }
        // One repository lookup per device; an unknown MAC still produces a DTO, just with a null
        // model.
        DeviceDO deviceDO = deviceRepoService.getDeviceByMac(mac);
        if(Objects.nonNull(deviceDO)){
            cpuMemDTO.setModel(deviceDO.getModel());
        }
        // The MAC comes from the device map key, not from the rows, so it is set even when stats
        // is empty.
        cpuMemDTO.setMac(mac);
        cpuMemDTOList.add(cpuMemDTO);
    }

    /**
     * 填充AP client 统计信息
     */
    private void fillApClientNumStats(List<ApStatHourlyDO> stats, List<ClientNumDTO> clientNumDTOList, String mac) {
        ClientNumDTO clientNumDTO = new ClientNumDTO();
        // Although built up front, this list is attached only when stats is non-empty, so an empty
        // day leaves records null.
        List<ClientNumRecordDTO> clientNumRecordDTOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(stats)) {
            for (ApStatHourlyDO s : stats) {
                // The builder lets each record set only the counts it has; AP records fill all
                // four fields.
                ClientNumRecordDTO clientNumRecordDTO =ClientNumRecordDTO.builder()
                        .ts(s.getTime())
                        .clients(s.getClients())
                        .clients2g(s.getClients2g())
                        .clients5g(s.getClients5g())
                        .build();
                clientNumRecordDTOList.add(clientNumRecordDTO);
            }
            clientNumDTO.setRecords(clientNumRecordDTOList);
        }
        DeviceDO deviceDO = deviceRepoService.getDeviceByMac(mac);
        if(Objects.nonNull(deviceDO)){
            clientNumDTO.setModel(deviceDO.getModel());
        }
        clientNumDTO.setMac(mac);
        clientNumDTOList.add(clientNumDTO);
    }

    /**
     * 填充Osw client 统计信息
     */
    private void fillOswClientNumStats(List<OswStatHourlyDO> stats, List<ClientNumDTO> clientNumDTOList, String mac) {
        ClientNumDTO clientNumDTO = new ClientNumDTO();
        List<ClientNumRecordDTO> clientNumRecordDTOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(stats)) {
            for (OswStatHourlyDO s : stats) {
                // Switch records set only ts and clients, so clients2g and clients5g stay null.
                ClientNumRecordDTO clientNumRecordDTO=  ClientNumRecordDTO.builder()
                        .ts(s.getTime())
                        .clients(s.getClients())
                        .build();
                clientNumRecordDTOList.add(clientNumRecordDTO);
            }
            clientNumDTO.setRecords(clientNumRecordDTOList);
        }
        DeviceDO deviceDO = deviceRepoService.getDeviceByMac(mac);
        if(Objects.nonNull(deviceDO)){
            clientNumDTO.setModel(deviceDO.getModel());
        }
        clientNumDTO.setMac(mac);
        clientNumDTOList.add(clientNumDTO);
    }

    /**
     * 填充Osg client 统计信息
     */
    private void fillOsgClientNumStats(List<OsgStatHourlyDO> stats, List<ClientNumDTO> clientNumDTOList, String mac) {
        ClientNumDTO clientNumDTO = new ClientNumDTO();
        if (!CollectionUtils.isEmpty(stats)) {
            List<ClientNumRecordDTO> clientNumRecordDTOList = new ArrayList<>();
            for (OsgStatHourlyDO s : stats) {
                // Gateway records have the switch shape: ts and clients only.
                ClientNumRecordDTO clientNumRecordDTO =ClientNumRecordDTO.builder()
                        .ts(s.getTime())
                        .clients(s.getClients())
                        .build();
                clientNumRecordDTOList.add(clientNumRecordDTO);
            }
            clientNumDTO.setRecords(clientNumRecordDTOList);
        }
        DeviceDO deviceDO = deviceRepoService.getDeviceByMac(mac);
        if(Objects.nonNull(deviceDO)){
            clientNumDTO.setModel(deviceDO.getModel());
        }
        clientNumDTO.setMac(mac);
        clientNumDTOList.add(clientNumDTO);
    }
    /**
     * Stores the ApMtrService as the DeviceMtrService used by both list methods; this is the only
     * place that field is assigned.
     */
    public void setApMtrService(ApMtrService apMtrService) {
        this.deviceMtrService = apMtrService;
    }

    /**
     * Must run before either list method, since every fill helper calls deviceRepoService.
     */
    public void setDeviceRepoService(DeviceRepoService deviceRepoService) {
        this.deviceRepoService = deviceRepoService;
    }

}
