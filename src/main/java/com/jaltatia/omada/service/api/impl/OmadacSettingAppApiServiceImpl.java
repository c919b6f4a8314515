/*
 * Reads and writes the controller-wide settings: general settings, certificate passwords and, in
 * local mode on a controller that is not cloud-based, the web ports. getGlobalSetting holds the
 * global read lock and builds a GlobalSettingVO from the stored general-setting and certificate
 * records, adding live hardware values through hwcService on hardware controllers.
 * updateGlobalSetting holds the global write lock and works in a fixed order: time zone, hardware
 * NTP, reset button and IP settings, saving the general record, pushing a new name to the cloud,
 * saving the certificate, and finally the web ports. Each step can return early, and any steps
 * already done stay applied.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.apigateway.api.service.configure.global.OmadacSettingAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;
import com.jaltatia.omada.apigateway.api.service.device.dto.CertificateVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.GeneralSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.GlobalSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.WebPortVO;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.hwc.bo.HwcIpSettingBO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.CertificateUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.WebPortSettingDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalSettingRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.repository.global.setting.CertificateRepoService;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.service.global.OmadacSettingService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class OmadacSettingAppApiServiceImpl implements OmadacSettingAppApiService {
    private static final Logger logger = LoggerFactory.getLogger(OmadacSettingAppApiServiceImpl.class);

    /**
     * Holds the "webPort" record that is read by buildWebPortVO and rewritten by
     * updateWebPortSettings.
     */
    @Autowired
    private GlobalSettingRepository globalSettingRepository;

    /**
     * Unlike the repository above, this and the following collaborators are injected through the
     * setters at the end of the class.
     */
    private GeneralSettingRepoService generalSettingRepoService;

    private CertificateRepoService certificateRepoService;

    private HwcService hwcService;

    private ScheduleService scheduleService;

    private OmadacSettingService omadacSettingService;

    @Override
    public OperationResponse getGlobalSetting() {
        // If no lock is returned, the call fails with SITE_BUSY; the finally block unlocks only a
        // lock that was actually obtained.
        Lock lock = LockManager.tryGlobalReadLock();
        if (lock == null) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            GeneralSettingDO gsdo = this.generalSettingRepoService.getGeneralSetting("generalSetting");
            CertificateDO cdo = this.certificateRepoService.getCertificate("certificate");
            // Both records are required; if either is missing, nothing is built and
            // GET_SETTING_FAILED is returned.
            if (gsdo == null || cdo == null) {
                return new OperationResponse(ErrorCode.GET_SETTING_FAILED);
            }

            GlobalSettingVO vo = new GlobalSettingVO();
            GeneralSettingVO generalSettingVO = toGeneralSettingVO(gsdo);
            // The stored region is exposed as country because the names differ and copyProperties
            // only copies matching names; updateGlobalSetting maps country back to region.
            generalSettingVO.setCountry(gsdo.getRegion());

            CertificateVO certificateVO = new CertificateVO();
            BeanUtils.copyProperties(cdo, certificateVO);
            // Web ports are shown only in local mode on a controller that is not cloud-based, the
            // same condition that gates saving them in updateGlobalSetting.
            if (ControllerMode.isLocalMode() && !OmadacType.isCloudBase()) {
                vo.setWebPort(buildWebPortVO());
            }
            vo.setHardware(!OmadacType.isSoftware());
            vo.setGeneralSettingVO(generalSettingVO);
            vo.setCertificateVO(certificateVO);
            vo.setExpImprove(this.generalSettingRepoService.isExpImprove());
            return new OperationResponse(ErrorCode.OK, vo);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public OperationResponse updateGlobalSetting(ControlType type, GlobalSettingVO vo) {
        // The write lock covers every step, including the hardware calls and the restart.
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            OperationResponse response;
            boolean needSyncName = false;

            GeneralSettingVO generalSettingVO = vo.getGeneralSettingVO();
            // Loaded even when no general settings are sent, because it is saved again further
            // down in every case.
            GeneralSettingDO gsdo = this.generalSettingRepoService.getGeneralSetting("generalSetting");
            // The whole general block runs only when a non-empty time zone is supplied, including
            // name and country; a request without a time zone leaves them unchanged.
            if (generalSettingVO != null && !StringUtil.isEmpty(generalSettingVO.getTimeZone())) {
                // An invalid zone returns before anything has changed; a valid one has already
                // been applied to the JVM (and the hardware) when this returns.
                response = applyTimeZone(generalSettingVO);
                if (!response.success()) {
                    return response;
                }
                this.scheduleService.updateGlobalTimeZone(generalSettingVO.getTimeZone());
                gsdo.setTimeZone(generalSettingVO.getTimeZone());
                // NTP values are written and the reset button is toggled before the network fields
                // are checked, so a PARAM_ERROR below still leaves the time zone, NTP and
                // reset-button changes in place.
                if (OmadacType.isHardware()) {
                    this.hwcService.setUciValue("ntpServerI", generalSettingVO.getNtpServerI());
                    this.hwcService.setUciValue("ntpServerII", generalSettingVO.getNtpServerII());
                    this.hwcService.applyNtpSettings();
                    if (generalSettingVO.getResetEnable() != null) {
                        boolean enable = generalSettingVO.getResetEnable().booleanValue();
                        OperationResponse resetButtonResponse = this.hwcService.enableResetButton(enable);
                        if (!resetButtonResponse.success()) {
                            return resetButtonResponse;
                        }
                    }
                    // On hardware, both network and resetEnable must be present.
                    if (generalSettingVO.getNetwork() == null || generalSettingVO.getResetEnable() == null) {
                        return OperationResponse.PARAM_ERROR;
                    }

                    // network true (mode 1) needs a fallback IP and netmask; network false (mode
                    // 0) needs IP, netmask, gateway and primary DNS. Secondary DNS is always
                    // optional.
                    if (generalSettingVO.getNetwork().booleanValue() && (generalSettingVO.getFallbackIP() == null || generalSettingVO.getFallbackNetmask() == null)) {
                        return OperationResponse.PARAM_ERROR;
                    }
                    if (!generalSettingVO.getNetwork().booleanValue() && (generalSettingVO.getIpaddr() == null || generalSettingVO.getNetmask() == null || generalSettingVO.getGateway() == null || generalSettingVO.getPrimary() == null)) {
                        return OperationResponse.PARAM_ERROR;
                    }

                    HwcIpSettingBO bo = new HwcIpSettingBO();
                    // All address fields are copied whatever the mode, so fields the mode does not
                    // use pass through as sent, for example null fallback values with network
                    // false.
                    bo.setMode(generalSettingVO.getNetwork() ? Integer.valueOf(1) : Integer.valueOf(0));
                    bo.setIp(generalSettingVO.getIpaddr());
                    bo.setMask(generalSettingVO.getNetmask());
                    bo.setGateway(generalSettingVO.getGateway());
                    bo.setPrimaryDns(generalSettingVO.getPrimary());
                    bo.setSecondaryDns(generalSettingVO.getSecondary());
                    bo.setFallbackIp(generalSettingVO.getFallbackIP());
                    bo.setFallbackMask(generalSettingVO.getFallbackNetmask());
                    this.hwcService.applyIpSetting(type, bo);
                }

                // The name is trimmed here and marked for the cloud; the push happens only after
                // the general record has been saved.
                if (!StringUtil.isEmpty(generalSettingVO.getName())) {
                    gsdo.setName(generalSettingVO.getName().trim());
                    needSyncName = true;
                }
                if (!StringUtil.isEmpty(generalSettingVO.getCountry())) {
                    gsdo.setRegion(generalSettingVO.getCountry());
                }
                // The id is forced to the same "generalSetting" key that was used to load the
                // record.
                gsdo.setId("generalSetting");
            }

            CertificateVO certificateVO = vo.getCertificateVO();
            // Loaded in every case and saved again below even when no certificate settings are
            // sent.
            CertificateDO cdo = this.certificateRepoService.getCertificate("certificate");
            if (certificateVO != null) {
                // The check uses the stored file name with the new passwords; only a successful
                // check stores the passwords and enables the certificate.
                if (!verifyCertificate(cdo.getCerName(), certificateVO.getKeyPassword(), certificateVO.getTrustPassword())) {
                    logger.warn("Failed to verify certificate file");
                    return new OperationResponse(ErrorCode.VERIFIED_CER_FAIL);
                }
                cdo.setKeyPassword(certificateVO.getKeyPassword());
                cdo.setTrustPassword(certificateVO.getTrustPassword());
                cdo.setEnable(true);
            }


            // If this save fails, the certificate and web ports are not saved, but the time zone
            // and hardware changes made above remain.
            response = this.generalSettingRepoService.saveGeneralSetting(gsdo);
            if (!response.success()) {
                return response;
            }
            if (needSyncName) {
                this.omadacSettingService.setControllerNameToCloud(generalSettingVO.getName().trim());
            }

            response = this.certificateRepoService.saveCertificate(cdo);
            if (!response.success()) {
                return response;
            }

            // For example, if only the portal HTTP port changes, updateWebPortSettings returns
            // true and a hardware controller restarts; changing only the host name never triggers
            // a restart.
            if (ControllerMode.isLocalMode() && !OmadacType.isCloudBase()) {
                boolean portChanged = updateWebPortSettings(vo.getWebPort());
                if (OmadacType.isHardware() &&
                        portChanged) {
                    this.hwcService.restart();
                }
            }
            return OperationResponse.SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies properties with matching names, then builds the DST view from the stored DST and the
     * cached "global" DST info. On hardware it overlays values read live from hwcService. network
     * becomes true only when the mode equals 1; a null mode gives false.
     */
    private GeneralSettingVO toGeneralSettingVO(GeneralSettingDO gsdo) {
        GeneralSettingVO vo = new GeneralSettingVO();
        BeanUtils.copyProperties(gsdo, vo);
        vo.setDst(DstDTO.createDstDTO(gsdo.getDst(), DstInfoCacheManager.getDstInfo("global")));
        if (OmadacType.isHardware()) {
            vo.setResetEnable(this.hwcService.isResetButtonEnabled());

            vo.setNtpServerI(this.hwcService.readUciValue("ntpServerI"));
            vo.setNtpServerII(this.hwcService.readUciValue("ntpServerII"));
            HwcIpSettingBO bo = this.hwcService.getIpSetting();
            vo.setNetwork(Objects.equals(Integer.valueOf(1), bo.getMode()));
            vo.setIpaddr(bo.getIp());
            vo.setNetmask(bo.getMask());
            vo.setGateway(bo.getGateway());
            vo.setPrimary(bo.getPrimaryDns());
            vo.setSecondary(bo.getSecondaryDns());
            vo.setFallbackIP(bo.getFallbackIp());
            vo.setFallbackNetmask(bo.getFallbackMask());
        }
        return vo;
    }


    private WebPortVO buildWebPortVO() {
        // If the stored host name is empty, the cloud server URL is reported in its place.
        WebPortVO vo = WebPortVO.fromDO((WebPortSettingDO) this.globalSettingRepository.findByIdAndEntryClass("webPort", WebPortSettingDO.class));
        if (StringUtil.isEmpty(vo.getHostName())) {
            vo.setHostName(this.omadacSettingService.getCloudServerUrl());
        }
        return vo;
    }

    /**
     * Checks the zone against TimeZones, then sets the converted zone on the hardware (if any) and
     * on the JVM. An unknown zone returns INVALID_REQUEST_PARAMS with a message and changes
     * nothing.
     */
    private OperationResponse applyTimeZone(GeneralSettingVO vo) {
        String timeZone = vo.getTimeZone();
        if (!TimeZones.containsZone(timeZone)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [timeZone]", null);
        }
        if (OmadacType.isHardware()) {
            this.hwcService.setTimezone(TimeZoneConverter.convert(timeZone));
        }
        TimeZones.setJvmTimeZone(TimeZoneConverter.convert(timeZone));
        return OperationResponse.SUCCESS;
    }

    /**
     * Returns false without saving when no web port settings are sent. Otherwise it compares each
     * of the three ports with isPortChanged and copies any that changed. Operation-log entries are
     * written only for the management HTTPS and portal HTTPS ports. The host name is always
     * overwritten and the record is always saved. The return value says whether any port changed.
     */
    private boolean updateWebPortSettings(WebPortVO vo) {
        if (vo == null) {
            return false;
        }
        boolean changed = false;
        WebPortSettingDO wpsdo = (WebPortSettingDO) this.globalSettingRepository.findByIdAndEntryClass("webPort", WebPortSettingDO.class);

        if (InputValidator.isPortChanged(vo.getManageHttpsPort(), wpsdo.getManageHttps())) {
            OmadaLogger.log(LogEnum.MNG_PORT_C, new String[]{String.valueOf(wpsdo.getManageHttps()), String.valueOf(vo.getManageHttpsPort())});
            wpsdo.setManageHttps(vo.getManageHttpsPort());
            changed = true;
            logger.info("Controller HTTPS port is changed to {}", wpsdo.getManageHttps());
        }
        if (InputValidator.isPortChanged(vo.getPortalHttpPort(), wpsdo.getPortalHttp())) {
            wpsdo.setPortalHttp(vo.getPortalHttpPort());
            changed = true;
            logger.info("Portal HTTP port is changed to {}", wpsdo.getPortalHttp());
        }
        if (InputValidator.isPortChanged(vo.getPortalHttpsPort(), wpsdo.getPortalHttps())) {

            OmadaLogger.log(LogEnum.PRT_PORT_C, new String[]{String.valueOf(wpsdo.getPortalHttps()), String.valueOf(vo.getPortalHttpsPort())});
            wpsdo.setPortalHttps(vo.getPortalHttpsPort());
            changed = true;
            logger.info("Portal HTTPS port is changed to {}", wpsdo.getPortalHttps());
        }
        wpsdo.setHostName(vo.getHostName());

        this.globalSettingRepository.save(wpsdo);
        return changed;
    }

    private boolean verifyCertificate(String fileName, String keyPassword, String trustPassword) {
        // Both certificate paths sit under <eap.home>/data/cer/, taken from the eap.home system
        // property.
        String eapHome = System.getProperty("eap.home");
        String jksPath = eapHome + "/data/cer/" + "jetty.jks";
        if (!StringUtil.isEmpty(fileName)) {
            // The stored name must contain a dot; with none, lastIndexOf gives -1 and substring
            // throws. The match is case-sensitive, so "cert.PFX" skips conversion.
            String suffixName = fileName.substring(fileName.lastIndexOf('.'));
            // an uploaded PFX certificate is converted into the JKS keystore before verification
            if (".pfx".equals(suffixName)) {
                String pfxPath = eapHome + "/data/cer/" + "jetty.pfx";
                CertificateUtil.convertPkcs12ToJks(pfxPath, jksPath, keyPassword, trustPassword);
            }
        }
        // The JKS file is always what gets verified, using only the key password; the trust
        // password is used only during PFX conversion.
        return CertificateUtil.verifyCertificate(jksPath, keyPassword);
    }

    /**
     * The setters below supply the collaborators that are not autowired; the public methods use
     * them without null checks.
     */
    public void setGeneralSettingRepoService(GeneralSettingRepoService generalSettingRepoService) {
        this.generalSettingRepoService = generalSettingRepoService;
    }

    public void setCertificateRepoService(CertificateRepoService certificateRepoService) {
        this.certificateRepoService = certificateRepoService;
    }

    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setOmadacSettingService(OmadacSettingService omadacSettingService) {
        this.omadacSettingService = omadacSettingService;
    }
}
