/*
 * Serves the controller-wide settings API. It reads and updates general settings (name, region,
 * time zone, daylight saving and, on hardware units, NTP, reset button and IP setup), web ports,
 * the HTTPS certificate, the mail server, history retention and the experience-improvement flag.
 * Each write takes the global write lock from LockManager, answers SITE_BUSY when that lock is
 * null, and releases it in finally; getGlobalSetting takes the read lock instead. Records live
 * under fixed ids ("generalSetting", "certificate", "mailServer", "history", "webPort"). A
 * certificate is uploaded first, then verified and enabled by a later updateGlobalSetting call
 * that carries its passwords.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.apigateway.api.service.configure.global.OmadacSettingApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;
import com.jaltatia.omada.apigateway.api.service.device.dto.CertificateVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.GeneralSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.GlobalSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.HistoryRetentionVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.MailServerVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.WebPortVO;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.hwc.bo.HwcIpSettingBO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.CertificateUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.WebPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalSettingRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.email.TestEmailSender;
import com.jaltatia.omada.manager.repository.global.setting.CertificateRepoService;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;
import com.jaltatia.omada.manager.repository.global.setting.MailServerRepoService;
import com.jaltatia.omada.service.dst.DstService;
import com.jaltatia.omada.service.dst.convert.DstMerger;
import com.jaltatia.omada.service.global.OmadacSettingService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.multipart.MultipartFile;

public class OmadacSettingApiServiceImpl implements OmadacSettingApiService {

    private static final Logger logger = LoggerFactory.getLogger(OmadacSettingApiServiceImpl.class);

    /**
     * Only this collaborator is field-injected; every other one below stays null until its public
     * setter at the end of the class is called.
     */
    @Autowired
    private GlobalSettingRepository globalSettingRepository;

    private GeneralSettingRepoService generalSettingRepoService;

    private MailServerRepoService mailServerRepoService;

    private HistoryRetentionRepoService historyRetentionRepoService;

    private CertificateRepoService certificateRepoService;

    private HwcService hwcService;

    private ScheduleService scheduleService;

    private OmadacSettingService omadacSettingService;

    private DstService dstService;

    @Override
    public OperationResponse getGlobalSetting() {
        Lock lock = LockManager.tryGlobalReadLock();
        // A null lock means the global lock could not be taken, so the call reports SITE_BUSY and
        // reads nothing.
        if (null == lock) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }

        try {
            GeneralSettingDO gsdo = generalSettingRepoService.getGeneralSetting("generalSetting");
            CertificateDO cdo = certificateRepoService.getCertificate("certificate");
            // Both records are required; if either is missing, the whole read fails rather than
            // returning a partial view.
            if (null == gsdo || null == cdo) {
                return new OperationResponse(ErrorCode.GET_SETTING_FAILED);
            }

            GlobalSettingVO vo = new GlobalSettingVO();
            GeneralSettingVO generalVO = toGeneralSettingVO(gsdo);
            CertificateVO certificateVO = new CertificateVO();
            BeanUtils.copyProperties(cdo, certificateVO);
            // updateGlobalSetting tests this same condition before calling saveWebPort, so web
            // ports are only shown where they can also be saved.
            if (ControllerMode.isWebPortEditable() && !OmadacType.isCloudBase()) {
                WebPortVO wpvo = buildWebPortVO();
                vo.setWebPort(wpvo);
            }
            // This flag is the negation of isSoftware(), while the hardware-only fields filled in
            // toGeneralSettingVO are gated on isHardware().
            vo.setHardware(!OmadacType.isSoftware());
            vo.setGeneralSettingVO(generalVO);
            vo.setCertificateVO(certificateVO);
            vo.setExpImprove(generalSettingRepoService.isExpImprove());
            return new OperationResponse(ErrorCode.OK, vo);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse updateGlobalSetting(ControlType controlType, GlobalSettingVO vo) {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (null == lock) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }

        try {
            // The name is pushed to the cloud only after the general setting has been saved
            // successfully, so the change is remembered here and acted on later.
            boolean nameChanged = false;
            GeneralSettingVO generalSettingVO = vo.getGeneralSettingVO();
            GeneralSettingDO gsdo = generalSettingRepoService.getGeneralSetting("generalSetting");
            // The whole general block depends on a non-empty time zone. A request whose general
            // section has an empty time zone skips name, region, DST and hardware changes, and
            // gsdo is then saved as it was loaded.
            if (null != generalSettingVO && !StringUtil.isEmpty(generalSettingVO.getTimeZone())) {
                // An invalid zone returns before anything is changed. A valid zone has already
                // been applied to the device and the JVM by the time the schedule service is told
                // about it.
                OperationResponse response = applyTimeZone(generalSettingVO);
                if (!response.success()) {
                    return response;
                }
                scheduleService.updateGlobalTimeZone(generalSettingVO.getTimeZone());

                gsdo.setTimeZone(generalSettingVO.getTimeZone());
                // The time zone must be set on gsdo first, because updateDst saves the global DST
                // using gsdo.getTimeZone(). DST is touched only when DstMerger reports a
                // difference between the stored and requested values.
                if (DstMerger.isChanged(gsdo.getDst(), generalSettingVO.getDst())) {
                    OperationResponse updateDstResponse = updateDst(gsdo, generalSettingVO);
                    if (!updateDstResponse.success()) {
                        return updateDstResponse;
                    }
                }

                if (OmadacType.isHardware()) {
                    // NTP servers and the reset button go to HwcService before the network fields
                    // are checked below, so a PARAM_ERROR from those checks is returned after
                    // these device changes have been sent.
                    hwcService.setUciValue("ntpServerI", generalSettingVO.getNtpServerI());
                    hwcService.setUciValue("ntpServerII", generalSettingVO.getNtpServerII());
                    hwcService.applyNtpSettings();

                    if (null != generalSettingVO.getResetEnable()) {
                        boolean boolVal = generalSettingVO.getResetEnable();
                        OperationResponse resetResponse = hwcService.enableResetButton(boolVal);
                        if (!resetResponse.success()) {
                            return resetResponse;
                        }
                    }

                    // On hardware, both the network flag and the reset flag must be present, even
                    // though the reset step above simply skips a null value.
                    if (null == generalSettingVO.getNetwork() || null == generalSettingVO.getResetEnable()) {
                        return OperationResponse.PARAM_ERROR;
                    }
                    // The required fields follow the mode. When network is true (mode 1), a
                    // fallback IP and mask are needed. When it is false, an address, netmask,
                    // gateway and primary DNS are needed. Secondary DNS is always optional.
                    if (generalSettingVO.getNetwork() &&
                            (generalSettingVO.getFallbackIP() == null || generalSettingVO.getFallbackNetmask() == null)) {
                        return OperationResponse.PARAM_ERROR;
                    }
                    if (!generalSettingVO.getNetwork() &&
                            (generalSettingVO.getIpaddr() == null || generalSettingVO.getNetmask() == null
                                    || generalSettingVO.getGateway() == null || generalSettingVO.getPrimary() == null)) {
                        return OperationResponse.PARAM_ERROR;
                    }

                    HwcIpSettingBO bo = new HwcIpSettingBO();
                    // Network true maps to mode 1 and false to 0; toGeneralSettingVO reverses this
                    // by testing mode equals 1. Every address field is copied whatever the mode.
                    bo.setMode(Boolean.TRUE.equals(generalSettingVO.getNetwork()) ? 1 : 0);
                    bo.setIp(generalSettingVO.getIpaddr());
                    bo.setMask(generalSettingVO.getNetmask());
                    bo.setGateway(generalSettingVO.getGateway());
                    bo.setPrimaryDns(generalSettingVO.getPrimary());
                    bo.setSecondaryDns(generalSettingVO.getSecondary());
                    bo.setFallbackIp(generalSettingVO.getFallbackIP());
                    bo.setFallbackMask(generalSettingVO.getFallbackNetmask());
                    // The IP change runs on a pool thread 3 seconds later, outside the lock. The
                    // rest of this update and its response finish first, and the result of
                    // applyIpSetting is not checked here.
                    ThreadPools.scheduleOnce(() -> hwcService.applyIpSetting(controlType, bo), 3L, TimeUnit.SECONDS);
                }

                if (!StringUtil.isEmpty(generalSettingVO.getName())) {
                    // nameChanged becomes true for any non-empty name, even one equal to the
                    // stored name, so the trimmed name is sent to the cloud on every such update.
                    gsdo.setName(generalSettingVO.getName().trim());
                    nameChanged = true;
                }

                if (!StringUtil.isEmpty(generalSettingVO.getRegion())) {
                    gsdo.setRegion(generalSettingVO.getRegion());
                }
                // The id is reset so that saveGeneralSetting writes back to the single
                // "generalSetting" record.
                gsdo.setId("generalSetting");
            }

            CertificateVO certificateVO = vo.getCertificateVO();
            CertificateDO cdo = certificateRepoService.getCertificate("certificate");
            // The certificate record is always loaded and saved below, even without a
            // CertificateVO. When a VO is given, its passwords are checked against the file
            // already stored under data/cer, which must have been placed there by
            // uploadCertificate.
            if (null != certificateVO) {
                // check the stored certificate against the given passwords before enabling it
                if (!verifyCertificate(cdo.getCerName(), certificateVO.getKeyPassword(), certificateVO.getTrustPassword())) {
                    logger.warn("Failed to verify certificate file");
                    return new OperationResponse(ErrorCode.VERIFIED_CER_FAIL);
                }
                cdo.setKeyPassword(certificateVO.getKeyPassword());
                cdo.setTrustPassword(certificateVO.getTrustPassword());
                cdo.setEnable(true);
            }

            // The order is general setting, then the cloud name, then the certificate, then web
            // ports. A failure returns at once, and the time zone, schedule, DST and device
            // changes made above are not undone.
            OperationResponse response = generalSettingRepoService.saveGeneralSetting(gsdo);
            if (!response.success()) {
                return response;
            }

            if (nameChanged) {
                omadacSettingService.setControllerNameToCloud(generalSettingVO.getName().trim());
            }
            OperationResponse resp = certificateRepoService.saveCertificate(cdo);
            if (!resp.success()) {
                return resp;
            }

            if (ControllerMode.isWebPortEditable() && !OmadacType.isCloudBase()) {
                // saveWebPort returns true only when a port value changed. Hardware controllers
                // are then restarted 5 seconds later, off this thread; software controllers are
                // not restarted here.
                boolean ifRestart = saveWebPort(vo.getWebPort());
                if (OmadacType.isHardware() && ifRestart) {
                    ThreadPools.scheduleOnce(() -> hwcService.restart(), 5L, TimeUnit.SECONDS);
                }
            }

            return OperationResponse.SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    private OperationResponse updateDst(GeneralSettingDO gsdo, GeneralSettingVO vo) {
        // The merged DstPO is stored on gsdo, which saveGeneralSetting persists later, and is also
        // saved as the global DST together with gsdo's time zone. A failing response from
        // dstService is passed straight back to the caller.
        DstPO mergeTo = gsdo.getDst();
        DstDTO mergeFrom = vo.getDst();

        DstPO po = DstMerger.merge(mergeTo, mergeFrom);
        gsdo.setDst(po);

        OperationResponse response = dstService.saveGlobalDst(po, gsdo.getTimeZone());
        if (!response.success()) {
            return response;
        }
         return OperationResponse.SUCCESS;
    }

    /** Private utility */

    private GeneralSettingVO toGeneralSettingVO(GeneralSettingDO gsdo) {
        // Matching properties are copied from the stored record, and DST is rebuilt from the
        // stored value plus the cached "global" DST info. On hardware, the reset, NTP and IP
        // fields are then overwritten with live values read from HwcService rather than the stored
        // ones.
        GeneralSettingVO vo = new GeneralSettingVO();
        BeanUtils.copyProperties(gsdo, vo);
        vo.setDst(DstDTO.createDstDTO(gsdo.getDst(), DstInfoCacheManager.getDstInfo("global")));

        if (OmadacType.isHardware()) {
            vo.setResetEnable(hwcService.isResetButtonEnabled());
            vo.setNtpServerI(hwcService.readUciValue("ntpServerI"));
            vo.setNtpServerII(hwcService.readUciValue("ntpServerII"));
            HwcIpSettingBO bo = hwcService.getIpSetting();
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
        // When no host name is stored, the cloud server URL is shown in its place. The URL is not
        // saved here, but saveWebPort stores whatever host name a later request sends back.
        WebPortVO wpvo = WebPortVO.fromDO((WebPortSettingDO) globalSettingRepository.findByIdAndEntryClass("webPort",
                WebPortSettingDO.class));
        if (StringUtil.isEmpty(wpvo.getHostName())) {
            wpvo.setHostName(omadacSettingService.getCloudServerUrl());
        }

        return wpvo;
    }

    private OperationResponse applyTimeZone(GeneralSettingVO vo) {
        String timeZone = vo.getTimeZone();
        // The zone must be known to TimeZones. The converted form is what goes to the device
        // (hardware only) and to the JVM default zone.
        if (!TimeZones.containsZone(timeZone)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [timeZone]", null);
        }

        if (OmadacType.isHardware()) {
            hwcService.setTimezone(TimeZoneConverter.convert(timeZone));
        }
        TimeZones.setJvmTimeZone(TimeZoneConverter.convert(timeZone));
        return OperationResponse.SUCCESS;
    }

    private boolean saveWebPort(WebPortVO vo) {
        // A missing web port section means nothing is saved and no restart follows.
        if (null == vo) {
            return false;
        }

        boolean changed = false;
        WebPortSettingDO wpsdo = (WebPortSettingDO) globalSettingRepository.findByIdAndEntryClass("webPort",
                WebPortSettingDO.class);
        // isValidChange compares each requested port with the stored one. The management and
        // portal HTTPS changes are also written to OmadaLogger with old and new values; the portal
        // HTTP change goes only to the logger.
        if (InputValidator.isValidChange(vo.getManageHttpsPort(), wpsdo.getManageHttps())) {
            OmadaLogger.log(LogEnum.MNG_PORT_C,
                    new String[]{String.valueOf(wpsdo.getManageHttps()), String.valueOf(vo.getManageHttpsPort())});
            wpsdo.setManageHttps(vo.getManageHttpsPort());
            changed = true;
            logger.info("Controller HTTPS port is changed to {}", wpsdo.getManageHttps());
        }

        if (InputValidator.isValidChange(vo.getPortalHttpPort(), wpsdo.getPortalHttp())) {
            wpsdo.setPortalHttp(vo.getPortalHttpPort());
            changed = true;
            logger.info("Portal HTTP port is changed to {}", wpsdo.getPortalHttp());
        }

        if (InputValidator.isValidChange(vo.getPortalHttpsPort(), wpsdo.getPortalHttps())) {
            OmadaLogger.log(LogEnum.PRT_PORT_C,
                    new String[]{String.valueOf(wpsdo.getPortalHttps()), String.valueOf(vo.getPortalHttpsPort())});
            wpsdo.setPortalHttps(vo.getPortalHttpsPort());
            changed = true;
            logger.info("Portal HTTPS port is changed to {}", wpsdo.getPortalHttps());
        }

        // The host name is overwritten on every call, even with null, and the record is saved even
        // when no port changed. For example, if only the portal HTTP port changes, the method
        // returns true.
        wpsdo.setHostName(vo.getHostName());
        globalSettingRepository.save(wpsdo);

        return changed;
    }

    /** Mail Server Setting */

    @Override
    public OperationResponse getMailServer() {
        // No lock is taken for this read. Matching properties are copied into a fresh VO.
        MailServerDO msdo = mailServerRepoService.getMailServer();
        if (null == msdo) {
            logger.debug("Mail Server Settings load error.");
            return new OperationResponse(ErrorCode.GET_MAILSERVER_FAILED);
        }

        MailServerVO vo = new MailServerVO();
        BeanUtils.copyProperties(msdo, vo);

        return new OperationResponse(ErrorCode.OK, vo);
    }

    @Override
    public OperationResponse saveMailServer(MailServerVO vo) {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (null == lock) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }

        try {
            MailServerDO msdo = mailServerRepoService.getMailServer();
            // When no record exists yet, one is created with the fixed id so that the save below
            // creates the "mailServer" entry.
            if (null == msdo) {
                msdo = new MailServerDO();
                msdo.setId("mailServer");
            }

            // Disabling SMTP stores only the flag, so the earlier server, port and credentials
            // stay in the record.
            msdo.setSmtpEnable(vo.getSmtpEnable());
            if (vo.getSmtpEnable()) {
                // With SMTP on, server, port, SSL flag and auth flag are required; username and
                // password are also required when auth is on.
                if (null == vo.getSmtpServer() || null == vo.getPort() || null == vo.getSslEnable() || null == vo.getAuthEnable()) {
                    return OperationResponse.PARAM_ERROR;
                }

                if (vo.getAuthEnable() && (null == vo.getUsername() || null == vo.getPassword())) {
                    return OperationResponse.PARAM_ERROR;
                }

                // copyProperties overwrites every matching property, including nulls from the
                // request, so the id is set again afterwards.
                BeanUtils.copyProperties(vo, msdo);
                msdo.setId("mailServer");
                // With auth on and no sender address given, the username is used as the sender.
                if (vo.getAuthEnable() && StringUtil.isEmpty(vo.getSenderAddress())) {
                    msdo.setSenderAddress(vo.getUsername());
                }
            }

            return mailServerRepoService.saveMailServer(msdo);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse sendTestMail(MailServerVO vo) {
        // Nothing is saved and no lock is taken. The same fields as in saveMailServer are checked,
        // plus a receiver, regardless of any SMTP enable flag.
        if (null == vo.getReceiver()) {
            return OperationResponse.PARAM_ERROR;
        }

        if (null == vo.getSmtpServer() || null == vo.getPort() || null == vo.getSslEnable() || null == vo.getAuthEnable()) {
            return OperationResponse.PARAM_ERROR;
        }

        if (vo.getAuthEnable() && (null == vo.getUsername() || null == vo.getPassword())) {
            return OperationResponse.PARAM_ERROR;
        }

        // Without auth, the sender cannot be derived from the username, so it must be given. Only
        // null is rejected; an empty string passes this check.
        if (!vo.getAuthEnable() && null == vo.getSenderAddress()) {
            return OperationResponse.PARAM_ERROR;
        }

        GeneralSettingDO gsdo = generalSettingRepoService.getGeneralSetting("generalSetting");
        if (null == gsdo) {
            logger.debug("Controller Settings load error.");
            return new OperationResponse(ErrorCode.GET_SETTING_FAILED);
        }

        // The stored controller name is used as the sender name, which is why a missing general
        // setting fails the test.
        String senderName = gsdo.getName();
        String senderAddress = vo.getSenderAddress();
        // This mirrors saveMailServer: an empty sender under auth falls back to the username.
        if (StringUtil.isEmpty(senderAddress) && vo.getAuthEnable()) {
            senderAddress = vo.getUsername();
        }

        return TestEmailSender.sendTestEmail(vo.getSmtpServer(), vo.getPort(), vo.getSslEnable(), vo.getAuthEnable(),
                vo.getUsername(), vo.getPassword(), vo.getReceiver(), senderName, senderAddress);
    }

    /** Certificate Setting */

    @Override
    public OperationResponse uploadCertificate(JSONObject config, MultipartFile file) {
        // optString returns null when the key is absent, so a missing or empty name is rejected
        // before the file is looked at.
        String cerName = config.optString("cerName", null);
        if (StringUtil.isEmpty(cerName)) {
            logger.warn("Failed to save certificate as no name found");
            return new OperationResponse(ErrorCode.CER_NAME_NULL);
        }

        // The limit is 12 * 1024 * 1024 = 12582912 bytes (12 MiB). A larger file is rejected
        // before the lock is taken.
        if (file.getSize() > 12582912L) {
            logger.warn("Too large certificate with size {}", file.getSize());
            return new OperationResponse(ErrorCode.CER_TOO_LARGE);
        }

        return saveCertificateFile(cerName, file);
    }

    @Override
    public OperationResponse deleteCertificate() {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (null == lock) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }

        try {
            // This clears the stored certificate files and the record, leaving the controller with
            // no enabled certificate.
            CertificateDO cdo = certificateRepoService.getCertificate("certificate");

            if (null == cdo) {
                logger.debug("Certificate file not exist");
                return OperationResponse.GENERAL_ERROR;
            }
            // The certificate files live in eap.home/data/cer, the same directory used by
            // saveCertificateFile and verifyCertificate.
            String eapHome = System.getProperty("eap.home");
            // remove pkcs12 files
            try {
                // jetty.pfx is removed only when the stored name ends in ".pfx". A null name, or a
                // name without a dot (lastIndexOf gives -1), throws here, and that is caught and
                // only logged.
                if (".pfx".equals(cdo.getCerName().substring(cdo.getCerName().lastIndexOf('.')))) {
                    File certFile = new File(eapHome + "/data/cer/" + "jetty.pfx");
                    Files.delete(certFile.toPath());
                }
            } catch (Exception e) {
                logger.warn("Error while removing pkcs12 files:", e);
            }

            // remove files
            try {
                // jetty.jks is always removed, because a .pfx upload is converted into jetty.jks
                // during verification. A missing file is only logged.
                File certFile = new File(eapHome + "/data/cer/" + "jetty.jks");
                Files.delete(certFile.toPath());
            } catch (Exception e) {
                logger.warn("Error while removing certificate files:", e);
            }

            // The record is cleared and disabled. The result of the save is not checked, so
            // SUCCESS is returned either way.
            cdo.setCerId(null);
            cdo.setCerName(null);
            cdo.setKeyPassword(null);
            cdo.setTrustPassword(null);
            cdo.setEnable(false);

            certificateRepoService.saveCertificate(cdo);

            return OperationResponse.SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    /** History Retention Setting */

    @Override
    public OperationResponse getHistoryRetention() {
        // No lock is taken; a missing record is reported as GET_SETTING_FAILED.
        HistoryRetentionDO hrdo = historyRetentionRepoService.getHistoryRetention();
        if (null == hrdo) {
            logger.debug("History Retention Settings load error.");
            return new OperationResponse(ErrorCode.GET_SETTING_FAILED);
        }

        HistoryRetentionVO vo = new HistoryRetentionVO();
        BeanUtils.copyProperties(hrdo, vo);

        return new OperationResponse(ErrorCode.OK, vo);
    }

    @Override
    public OperationResponse saveHistoryRetention(HistoryRetentionVO vo) {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (null == lock) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }

        try {
            // A fresh record replaces the stored one. When vo is null, an empty HistoryRetentionDO
            // with no id is passed to the save.
            HistoryRetentionDO hrdo = new HistoryRetentionDO();
            if (null != vo) {
                if (null == vo.getRetention() || null == vo.getClientsDataEnable()) {
                    return OperationResponse.PARAM_ERROR;
                }

                BeanUtils.copyProperties(vo, hrdo);
                hrdo.setId("history");
            }

            // The repo service signals failure by returning null, which is mapped to PARAM_ERROR.
            return historyRetentionRepoService.saveHistoryRetention(hrdo) == null ?
                    OperationResponse.PARAM_ERROR : OperationResponse.SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse updateExpImprove(@VO GlobalSettingVO vo) {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (null == lock) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }

        try {
            // A null flag is rejected. When it equals the stored value, SUCCESS is returned
            // without calling setExperienceImprove.
            Boolean expImprove = vo.getExpImprove();
            if (null == expImprove) {
                return OperationResponse.PARAM_ERROR;
            }

            if (!Objects.equals(expImprove, generalSettingRepoService.isExpImprove())) {
                // enable/disable experience improvement options in this step
                omadacSettingService.setExperienceImprove(expImprove.booleanValue());
            }

            return OperationResponse.SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse getFeatureStatus() {
        // The write lock is taken even though this is a getter, because the record is updated and
        // saved below.
        Lock lock = LockManager.tryGlobalWriteLock();
        if (null == lock) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }

        try {
            GeneralSettingDO gsdo = omadacSettingService.getGeneralSetting();
            if (null != gsdo) {
                JSONObject data = new JSONObject();
                // The flags are computed before the record is changed. On cloud-based controllers
                // the first call reports gotFeatures false and stores true, so later calls report
                // true; others always report true. gotExpImproveFeatures shows whether expImprove
                // was stored before it is defaulted.
                data.put("gotFeatures", !OmadacType.isCloudBase() || Boolean.TRUE.equals(gsdo.getGotFeatures()));
                data.put("gotExpImproveFeatures", gsdo.getExpImprove() != null);
                gsdo.setGotFeatures(true);
                // expImprove defaults to false when unset
                if (gsdo.getExpImprove() == null) {
                    gsdo.setExpImprove(false);
                }
                omadacSettingService.saveGeneralSetting(gsdo);
                return new OperationResponse(ErrorCode.OK, data);
            }

            return OperationResponse.PARAM_ERROR;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse getMailServerStatus() {
        // No lock is taken, and only the SMTP enable flag is exposed.
        MailServerDO msdo = mailServerRepoService.getMailServer();
        if (null == msdo) {
            logger.debug("Mail Server Settings load error.");
            return new OperationResponse(ErrorCode.GET_MAILSERVER_FAILED);
        }

        JSONObject vo = new JSONObject();
        vo.put("smtpEnable", msdo.getSmtpEnable());

        return new OperationResponse(ErrorCode.OK, vo);
    }

    /** private utility */

    private OperationResponse saveCertificateFile(String cerName, MultipartFile file) {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (null == lock) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }

        try {
            // The id is the name up to its last dot, e.g. "server.pfx" gives "server". A name
            // without a dot makes substring throw.
            String cerId = cerName.substring(0, cerName.lastIndexOf('.'));
            String eapHome = System.getProperty("eap.home");
            String certDir = eapHome + "/data/cer/";
            File certDirFile = new File(certDir);
            // mkdir creates only the last directory level, so eap.home/data must already exist.
            if (!certDirFile.exists()) {
                certDirFile.mkdir();
            }
            String certName = "jetty.jks";
            // The stored file name comes from the uploaded file's extension, not from cerName:
            // "site.pfx" is written as jetty.pfx, and anything else as jetty.jks.
            if (".pfx".equals(
                    file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf('.')))) {
                certName = "jetty.pfx";
            }
            // save file
            try (FileOutputStream fos = new FileOutputStream(certDir + certName);
                 InputStream is = file.getInputStream()) {
                // The file is copied in 1 KiB chunks. An IOException is only logged, and the name
                // is still recorded below.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
            } catch (IOException e) {
                logger.warn("Error while saving certificate files:", e);
            }

            // Only the id and name are updated. The passwords and the enable flag are left as they
            // were until updateGlobalSetting verifies the file.
            CertificateDO cdo = certificateRepoService.getCertificate("certificate");
            cdo.setCerId(cerId);
            cdo.setCerName(cerName);

            OperationResponse response = certificateRepoService.saveCertificate(cdo);
            if (!response.success()) {
                return response;
            }

            CertificateVO vo = new CertificateVO();
            BeanUtils.copyProperties(cdo, vo);

            return new OperationResponse(ErrorCode.OK, vo);
        } finally {
            lock.unlock();
        }
    }

    private boolean verifyCertificate(String cerName, String keyPassword, String trustPassword) {
        // For a stored .pfx name, jetty.pfx is first converted into the jetty.jks path using both
        // passwords. An empty name skips conversion, and in every case jetty.jks is checked with
        // the key password.
        String eapHome = System.getProperty("eap.home");
        String pathToCert = eapHome + "/data/cer/" + "jetty.jks";
        if (!StringUtil.isEmpty(cerName) && ".pfx".equals(cerName.substring(cerName.lastIndexOf('.')))) {
            String pathToPfx = eapHome + "/data/cer/" + "jetty.pfx";

            CertificateUtil.convertPkcs12ToJks(pathToPfx, pathToCert, keyPassword, trustPassword);
        }

        // verify certificate
        return CertificateUtil.verifyCertificate(pathToCert, keyPassword);
    }

    /** Properties Injection */

    public void setGeneralSettingRepoService(GeneralSettingRepoService generalSettingRepoService) {
        // These setters are the only place the repo and service fields are assigned; each must be
        // called before any API method that uses that field.
        this.generalSettingRepoService = generalSettingRepoService;
    }

    public void setMailServerRepoService(MailServerRepoService mailServerRepoService) {
        this.mailServerRepoService = mailServerRepoService;
    }

    public void setHistoryRetentionRepoService(HistoryRetentionRepoService historyRetentionRepoService) {
        this.historyRetentionRepoService = historyRetentionRepoService;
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

    public void setDstService(DstService dstService) {
        this.dstService = dstService;
    }
}
