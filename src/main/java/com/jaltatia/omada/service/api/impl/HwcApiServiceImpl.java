/*
 * Exposes controller-level actions (reset, firmware check and upgrade, upgrade status, restart) as
 * OperationResponse calls, mostly by passing them straight to HwcService. Firmware upload has two
 * paths. A confirming request skips the file and calls checkFirmwareImage with true first. Any
 * other request first writes the uploaded file to the fixed firmware path and then calls it with
 * false. The only state is the HwcService set through the setter.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.hwc.HwcApiService;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * Thin facade over HwcService. Only uploadFirmware does work of its own.
 */
@KeepClassNameAndSetter
public class HwcApiServiceImpl implements HwcApiService {
    /**
     * Used only to log a failed firmware write.
     */
    private static final Logger logger = LoggerFactory.getLogger(HwcApiServiceImpl.class);

    private HwcService hwcService;

    @Override
    public OperationResponse reset() {
        return hwcService.resetEapController();
    }

    @Override
    public OperationResponse checkFirmware() {
        return hwcService.checkLatestFirmware(true);
    }

    @Override
    public OperationResponse uploadFirmware(JSONObject jsonObject, MultipartFile file) {
        // A missing key yields null, and Boolean.valueOf(null) is false. Only a case-insensitive
        // "true" confirms, so "TRUE" confirms while "yes" or "1" does not.
        String confirmStr = jsonObject.optString("confirm", null);
        Boolean confirm = Boolean.valueOf(confirmStr);
        // On the confirm path the multipart file is never read, so it may be absent.
        if (confirm) {
            return hwcService.checkFirmwareImage(true, true);
        }
        File tmpFileRoot = new File(HwcSysConstants.EAP_FIRMWARE_DIR);
        // mkdir creates only the final path level.
        if (!tmpFileRoot.exists()) {
            tmpFileRoot.mkdir();
        }
        // Copied in 1 KiB chunks. Both streams are closed even when the copy fails, and a failure
        // returns UPLOAD_FILE_FAILED without starting an upgrade.
        try (FileOutputStream fileOutputStream = new FileOutputStream(HwcSysConstants.FIRMWARE_BIN_PATH); InputStream inputStream = file.getInputStream()) {
            int bytesRead;
            byte[] bytes = new byte[1024];
            while ((bytesRead = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, bytesRead);
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            logger.warn("Error while uploading firmware file: {} ", file.getOriginalFilename(), e);
            return new OperationResponse(ErrorCode.UPLOAD_FILE_FAILED);
        }
        // Reached only after the whole file has been written and both streams closed.
        return hwcService.checkFirmwareImage(false, true);
    }

    @Override
    public OperationResponse getManualUpgradeStatus() {
       return hwcService.getUpgradeStatus();
    }

    @Override
    public OperationResponse restartHwc() {
       return hwcService.restart();
    }

    @Override
    public OperationResponse upgradeFirmware() {
       // Downloading and upgrading are both left to HwcService, which produces the response.
       return hwcService.downloadAndUpgradeFirmware();
    }

    @Override
    public OperationResponse getUpgradeStatus() {
       // Returns the same status response as getManualUpgradeStatus.
       return hwcService.getUpgradeStatus();
    }

    /**
     * The only way the delegate is set. Every method calls it, so it must be set before any call.
     */
    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }
}
