/*
 * Handles manual firmware upgrades. An upload checks the firmware bytes and stores them in
 * UpgradeFileCache under a hash of their content, and that hash is returned as fileId. The
 * upgrade-by-MAC and upgrade-by-model calls fetch those bytes by fileId and pass them to
 * DeviceUpgradeMtrService.submitUpgradeFile, so an upload must come first. The progress calls read
 * UpgradeStateManager, map the task to a VO, put a device name in place of the sending device's
 * MAC and, once the task is complete, attach a result for each device.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.device.DeviceUpgradeApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceModelUpgradeDTO;
import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceUpgradeReqVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.UpgradeInfoVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.UpgradeProcessVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.crypto.HashUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeFileCache;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeDeviceItem;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeItem;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeProgressStatus;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

public class DeviceUpgradeApiServiceImpl implements DeviceUpgradeApiService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceUpgradeApiServiceImpl.class);

    @Autowired
    private DeviceRepository deviceRepository;

    private DeviceUpgradeMtrService deviceUpgradeMtrService;

    /**
     * Matched without regard to case against the text after the file name's last dot.
     */
    public static final String FIRMWARE_EXTENSION = "BIN";

    @Override
    public OperationResponse uploadFirmware(MultipartFile file) {
        try {
            // A missing or empty original file name skips the extension check, and the upload goes
            // straight to the content checks.
            if (!StringUtil.isEmpty(file.getOriginalFilename())) {
                // "fw.bin" yields "bin" and passes. A name with no dot gives lastIndexOf -1 + 1 =
                // 0, so the whole name, such as "firmware", is compared and rejected.
                String ext = file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf('.')+1);
                if (!FIRMWARE_EXTENSION.equalsIgnoreCase(ext)) {
                    return new OperationResponse(ErrorCode.FILE_TYPE_INVALID);
                }
            }
            byte[] content = file.getBytes();
            OperationResponse res = this.validateFirmware(content);
            if (!res.success()) {
                return res;
            }

            // The id comes from the content alone, so uploading identical bytes twice maps them to
            // the same id.
            String fileId = HashUtil.hashHex(content);
            UpgradeFileCache.cacheFile(fileId, content);

            Map<String, String> resMap = new HashMap<>();
            resMap.put("fileId", fileId);
            return new OperationResponse(ErrorCode.OK, resMap);
        } catch (Exception e) {
            return OperationResponse.GENERAL_ERROR;
        }
    }

    @Override
    public OperationResponse deleteFirmware(String fileId) {
        if (StringUtil.isEmpty(fileId)) {
            return OperationResponse.PARAM_ERROR;
        }
        // The id is not looked up first, so deleting an unknown id still reports SUCCESS.
        UpgradeFileCache.removeFile(fileId);
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse upgradeDevicesByFile(String site, DeviceUpgradeReqVO vo) {
        String fileId = vo.getFileId();
        byte[] content = UpgradeFileCache.getFile(fileId);
        // Catches a fileId never uploaded, already deleted, or holding no bytes.
        if (content == null || content.length == 0) {
            return new OperationResponse(ErrorCode.UPLOAD_FILE_FAILED);
        }
        return deviceUpgradeMtrService.submitUpgradeFile(vo.getMacs(), fileId, content, site, DeviceTypeEnum.fromType(vo.getType()), vo.getIsSingle(), false);
    }

    @Override
    public OperationResponse getUpgradeProgress(String site, String taskId) {
        // A task id with no stored item gives plain SUCCESS with no body.
        UpgradeItem item = UpgradeStateManager.getUpgradeItem(taskId);
        if (item == null) {
            logger.debug("{} return {}", taskId, OperationResponse.SUCCESS);
            return OperationResponse.SUCCESS;
        }
        UpgradeProcessVO vo = UpgradeProcessVO.transBOToVO(item);
        // The MAC is kept when no non-empty name is found for it.
        if (vo != null && !StringUtil.isEmpty(vo.getSendingFileDevice())) {
            String name = DeviceQueries.getDeviceName(vo.getSendingFileDevice());
            if (!StringUtil.isEmpty(name)) {
                vo.setSendingFileDevice(name);
            }
        }
        if (vo != null && Objects.equals(vo.getProgressStatus(), UpgradeProgressStatus.COMPLETE.getCode())) {
            vo.setDeviceResult(this.buildDeviceResults(item));
        }
        // Caps the count at the total. For example, 5 files done out of 4 is reported as 4.
        if (vo != null && vo.getFileCompleteNum() > vo.getTotalNum()) {
            vo.setFileCompleteNum(vo.getTotalNum());
        }
        logger.debug("{} return {}", taskId, vo);
        return new OperationResponse(ErrorCode.OK, vo);
    }

    @Override
    public OperationResponse getUpgradeProgressByDevice(String site, String mac) {
        // The task is found through the device's MAC. No task, or no item for it, gives plain
        // SUCCESS. Unlike getUpgradeProgress, this path does not cap fileCompleteNum.
        String taskId = UpgradeStateManager.getUpgradeId(mac);
        if (StringUtil.isEmpty(taskId)) {
            return OperationResponse.SUCCESS;
        }
        UpgradeItem item = UpgradeStateManager.getUpgradeItem(taskId);
        if (item == null) {
            return OperationResponse.SUCCESS;
        }
        UpgradeProcessVO vo = UpgradeProcessVO.transBOToVO(item);
        if (vo != null && !StringUtil.isEmpty(vo.getSendingFileDevice())) {
            String name = DeviceQueries.getDeviceName(vo.getSendingFileDevice());
            if (!StringUtil.isEmpty(name)) {
                vo.setSendingFileDevice(name);
            }
        }
        if (vo != null && Objects.equals(vo.getProgressStatus(), UpgradeProgressStatus.COMPLETE.getCode())) {
            vo.setDeviceResult(this.buildDeviceResults(item));
        }
        return new OperationResponse(ErrorCode.OK, vo);
    }

    @Override
    public OperationResponse upgradeDevicesByModel(String site, DeviceModelUpgradeDTO dto) {
        String fileId = dto.getFileId();
        byte[] content = UpgradeFileCache.getFile(fileId);
        if (content == null || content.length == 0) {
            return new OperationResponse(ErrorCode.UPLOAD_FILE_FAILED);
        }
        // Every device on the site whose compound model matches is included. The single-device
        // flag is true only when exactly one device matches.
        List<String> macs = deviceRepository.listMacsBySiteAndCompoundModel(site, dto.getModel());
        if (CollectionUtils.isEmpty(macs)) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        return deviceUpgradeMtrService.submitUpgradeFile(macs, fileId, content, site, DeviceTypeEnum.fromType(dto.getType()), macs.size() == 1, false);
    }

    private OperationResponse validateFirmware(byte[] content) {
        // The length <= 0 test rejects an empty upload.
        if (content == null || content.length <= 0) {
            return new OperationResponse(ErrorCode.UPLOAD_FILE_FAILED);
        }
        // 0x2000000 is 33554432 bytes. A file of exactly that size passes, and one byte more gives
        // FILE_TOO_LARGE.
        if (content.length > 0x2000000L) {
            return new OperationResponse(ErrorCode.FILE_TOO_LARGE);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Builds one entry for each device in the task's map, in the map's iteration order.
     */
    private List<UpgradeInfoVO> buildDeviceResults(UpgradeItem item) {
        List<UpgradeInfoVO> list = new ArrayList<>();
        for (Map.Entry<String, UpgradeDeviceItem> entry : item.getDeviceMap().entrySet()) {
            String mac = entry.getKey();
            UpgradeDeviceItem deviceItem = entry.getValue();
            // The MAC stands in as the name when the repository no longer holds the device.
            String name = mac;
            DeviceDO ddo = deviceRepository.findByMac(mac);
            if (ddo != null) {
                name = ddo.getName();
            }
            list.add(new UpgradeInfoVO(mac, name, deviceItem.getUpgradeStatus().getValue()));
        }
        return list;
    }

    public void setDeviceUpgradeMtrService(DeviceUpgradeMtrService deviceUpgradeMtrService) {
        this.deviceUpgradeMtrService = deviceUpgradeMtrService;
    }

}
