/*
 * Keeps one cloud device record, stored under a fixed id, and exposes its cloud access flag,
 * device id, raw-id marker and validate host. Most methods load it through
 * findOrCreateCloudDeviceInfo, which saves a default record first when none exists, so even reads
 * can write. The device id methods depend on the controller type, read once at class load. On
 * types that are neither software nor cloud based, setDeviceId and clearRawDeviceId do nothing,
 * isRawDeviceId returns false, and getDeviceId reads a JSON system info file instead of the
 * record.
 */
package com.jaltatia.omada.manager.repository.global.setting.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.FileUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.setting.CloudDeviceInfoDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.CloudDeviceInfoRepository;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class CloudDeviceInfoRepoServiceImpl implements CloudDeviceInfoRepoService {

    /**
     * Both flags are computed once when the class loads and are never read again.
     */
    private static final boolean softwareController = OmadacType.isSoftware();
    private static final boolean cloudController = OmadacType.isCloudBase();

    private static final String cloudDeviceInfoId = "cloudDeviceInfo";
    private static final String deviceIdKey = "device_id";

    /**
     * Source of the device id on controllers that are neither software nor cloud based; it is
     * parsed as JSON and looked up by deviceIdKey.
     */
    private static final String tddpFilePath = "/tmp/sysinfo/tddp.json";

    private static final Logger log = LoggerFactory.getLogger(CloudDeviceInfoRepoServiceImpl.class);

    @Autowired
    private CloudDeviceInfoRepository cloudDeviceInfoRepository;

    @Override
    public boolean isCloudAccessEnable() {
        CloudDeviceInfoDO cdido = findOrCreateCloudDeviceInfo();
        return Boolean.TRUE.equals(cdido.getCloudAccessEnable());
    }

    @Override
    public void setCloudAccessEnable(boolean enable) {
        CloudDeviceInfoDO cdido = findOrCreateCloudDeviceInfo();
        cdido.setCloudAccessEnable(enable);
        cloudDeviceInfoRepository.save(cdido);
    }

    @Override
    public void setDeviceId(String id) {
        // Other controller types take their id from the system info file, so nothing is stored for
        // them.
        if (!softwareController && !cloudController) {
            return;
        }
        if (StringUtil.isEmpty(id)) {
            return;
        }

        CloudDeviceInfoDO cdido = findOrCreateCloudDeviceInfo();
        String deviceId = cdido.getDeviceId();
        // Saving the same id again is skipped, so the raw flag is not reset to true. For example,
        // with "a" stored, id "a" returns early, while "b" replaces it and is marked raw.
        if (!StringUtil.isEmpty(deviceId) && id.equals(deviceId)) {
            return;
        }

        cdido.setDeviceId(id);
        // A newly set id stays marked raw until clearRawDeviceId sets the flag to false.
        cdido.setRawDeviceId(true);
        cloudDeviceInfoRepository.save(cdido);

    }

    @Override
    public void clearRawDeviceId() {
        if (!softwareController && !cloudController) {
            return;
        }
        // Reads without findOrCreateCloudDeviceInfo, so a missing record can be told apart from a
        // record without a device id.
        CloudDeviceInfoDO cdido = cloudDeviceInfoRepository.findById(cloudDeviceInfoId).orElse(null);
        if (cdido == null || cdido.getDeviceId() == null) {
            log.warn("Device id not found, cannot set rawDeviceId to false.");
            // A default is saved only when no record exists. A stored record is kept as it is,
            // and the raw flag stays true.
            if (cdido == null) {
                cloudDeviceInfoRepository.save(newDefaultCloudDeviceInfo());
            }
            return;
        }
        cdido.setRawDeviceId(false);
        cloudDeviceInfoRepository.save(cdido);
    }

    @Override
    public boolean isRawDeviceId() {
        if (!softwareController && !cloudController) {
            return false;
        }
        CloudDeviceInfoDO cdido = findOrCreateCloudDeviceInfo();
        // Boolean.TRUE.equals makes a null stored flag count as false.
        return Boolean.TRUE.equals(cdido.getRawDeviceId());
    }

    @Override
    public String getDeviceId() {
        if (!softwareController && !cloudController) {
            // If the file content is not JSON with a string device_id, the JSONException is logged
            // and null is returned.
            String deviceId = null;
            // read the device id from the system info file
            String json = FileUtil.readFile(new File(tddpFilePath));
            try {
                deviceId = new JSONObject(json).getString(deviceIdKey);
            } catch (JSONException e) {
                log.error(e.getMessage());
            }
            return deviceId;
        }
        String deviceId = findOrCreateCloudDeviceInfo().getDeviceId();
        // An empty stored id is reported as null, so callers see one value for "no id".
        if (StringUtil.isEmpty(deviceId)) {
            return null;
        }
        return deviceId;
    }

    @Override
    public String getValidateHost() {
        CloudDeviceInfoDO cdido = findOrCreateCloudDeviceInfo();
        return cdido.getValidateHost();
    }

    @Override
    public void setValidateHostBeforeBind(String validateHost) {
        CloudDeviceInfoDO cdido = findOrCreateCloudDeviceInfo();
        cdido.setValidateHost(validateHost);
        cloudDeviceInfoRepository.save(cdido);
    }

    /**
     * Shared loader. It returns the record stored under cloudDeviceInfoId, saving a default first
     * when none exists. It returns the saved entity, so later edits apply to it.
     */
    private CloudDeviceInfoDO findOrCreateCloudDeviceInfo() {
        CloudDeviceInfoDO cdido = cloudDeviceInfoRepository.findById(cloudDeviceInfoId).orElse(null);
        if (cdido == null) {
            cdido = cloudDeviceInfoRepository.save(newDefaultCloudDeviceInfo());
        }
        return cdido;
    }

    /**
     * Default record: cloud access is on, and the raw flag is set only on software or cloud
     * controllers. Other fields keep the entity's own defaults.
     */
    private CloudDeviceInfoDO newDefaultCloudDeviceInfo() {
        CloudDeviceInfoDO cdido = new CloudDeviceInfoDO();
        cdido.setId(cloudDeviceInfoId);
        if (softwareController || cloudController) {
            cdido.setRawDeviceId(true);
        }
        cdido.setCloudAccessEnable(true);
        return cdido;
    }
}
