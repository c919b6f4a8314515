/*
 * Fills the SDK's DeviceInfo for a controller with no hardware of its own and returns the same
 * object. The device id comes from CloudDeviceInfoRepoService, the alias from general settings,
 * and the cloud user from the CLOUD_ROOT account. MAC, firmware id, hardware version, IP and mask
 * are fixed constants. The type, model and name, plus the hwId and oemId decoded through
 * CloudHttpHelper.decodeField, are picked by OmadacType.isCloudBase().
 */
package com.jaltatia.omada.cloud.common;

import com.jaltatia.eap.cloudsdk.DeviceInfo;
import com.jaltatia.eap.cloudsdk.IDeviceMgmt;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmadaDeviceInfo extends DeviceInfo implements IDeviceMgmt {

    private static final Logger LOG = LoggerFactory.getLogger(OmadaDeviceInfo.class);
    /**
     * Number of trailing device-id characters appended to the default alias.
     */
    private static final int SUFFIX_LENGTH = 6;
    private static final String DEFAULT_NAME = "Omada Controller";
    private static final String HW_ID_ENCRYPTED = "LJBX38JZC3S1xuhE419kYGRWjyuJgjNJvTNuGoLIM1NcDVegq+m3dZF9yTS3/3Jr";
    private static final String OEM_ID_ENCRYPTED = "Bz4HanIwZaVipKpVOvZbpD3W83mBAr5xAVXKe5DitkRcDVegq+m3dZF9yTS3/3Jr";
    private static final String HW_VER = "1.0";
    private static final String DEFAULT_MAC = "000000000000";
    private static final String EMPTY = "";
    private static final String DEFAULT_FW_ID = "00000000000000000000000000000000";

    @Override
    public DeviceInfo getDeviceInfo() {
        CloudDeviceInfoRepoService cloudDeviceInfoRepoService = (CloudDeviceInfoRepoService) SpringContextHolder
                .getBean("cloudDeviceInfoRepoService");
        String deviceId = cloudDeviceInfoRepoService.getDeviceId();
        // A null id becomes "", so the alias check and setDeviceId below never receive null.
        if (deviceId == null) {
            deviceId = "";
        }

        UserRepository userRepository = SpringContextHolder.getBeanByType(UserRepository.class);
        UserDO cloudAdminUser = userRepository.findByRoleType(UserRole.CLOUD_ROOT.getCode());
        String cloudEmail = cloudAdminUser == null ? "" : cloudAdminUser.getEmail();

        // set alias
        GeneralSettingRepository generalSettingRepository = SpringContextHolder.getBeanByType(GeneralSettingRepository.class);
        GeneralSettingDO generalSetting = generalSettingRepository.findById("generalSetting")
                .orElse(null);
        String alias = EMPTY;
        if (generalSetting != null && generalSetting.getName() != null) {
            alias = generalSetting.getName();
        }

        // A blank stored name, such as only spaces, is replaced too. An id ending "A1B2C3" gives
        // "Omada Controller_A1B2C3", and an empty id gives "Omada Controller_unknown".
        if (StringUtil.isBlank(alias)) {
            if (StringUtil.isEmpty(deviceId)) {
                alias = DEFAULT_NAME + "_unknown";
            } else {
                int length = deviceId.length();
                alias = DEFAULT_NAME + "_" + deviceId.substring(length - SUFFIX_LENGTH);
            }
        }
        this.setAlias(alias);
        this.setCloudUserName(cloudEmail);
        this.setDeviceHwVer(HW_VER);
        this.setDeviceId(deviceId);
        this.setDeviceMac(DEFAULT_MAC);
        this.setFwId(DEFAULT_FW_ID);
        this.setFwVer(EMPTY);

        // The cloud-hosted branch decodes its own inline strings; the other branch decodes the
        // class constants.
        if (OmadacType.isCloudBase()) {
            this.setDeviceType("SMB.OMADA.CLOUDCONTROLLER");
            this.setDeviceModel("Omada Cloud Controller");
            this.setDeviceName("Omada Cloud Controller");
            this.setHwId(CloudHttpHelper.decodeField("4m2PLdVJynQyJMlnX/9ZehF89ZO++xz54kTyhuvAkrFcDVegq+m3dZF9yTS3/3Jr"));
            this.setOemId(CloudHttpHelper.decodeField("7oTWhm8yKFzseYGn4xZlUWJMriagRr2fg021aD0TQPdcDVegq+m3dZF9yTS3/3Jr"));
        } else {
            this.setDeviceType("SMB.OMADA.SOFTWARECONTROLLER");
            this.setDeviceModel(DEFAULT_NAME);
            this.setDeviceName(DEFAULT_NAME);
            this.setHwId(CloudHttpHelper.decodeField(HW_ID_ENCRYPTED));
            this.setOemId(CloudHttpHelper.decodeField(OEM_ID_ENCRYPTED));
        }

        this.setIp(EMPTY);
        this.setMask(EMPTY);
        this.setControllerVersion("4.3.5");
        return this;
    }
}
