/*
 * Runs SMS portal logins in two steps that share one SmsTokenDO per phone and network.
 * verifySmsCode makes a six-digit code, stores it with its send time in the token found by phone
 * plus SSID/WLAN or VLAN, and texts it. authenticate then accepts the code for five minutes,
 * enforces the per-token cap on concurrent logins by evicting the earliest session, increments
 * used and clears the code so each code works once. onAuthRecord decrements used when an auth
 * record is reported, so the counter follows live sessions, and authenticate recounts valid
 * records when the counter says the cap would be passed.
 */
package com.jaltatia.omada.service.auth.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.SmsTokenDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SmsSettingPO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.SmsTokenRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.manager.sms.SmsSender;
import com.jaltatia.omada.service.auth.AuthService;
import com.jaltatia.omada.service.auth.SmsService;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.site.portal.PortalSettingService;
import com.jaltatia.omada.service.vo.portal.SmsAuthReqVO;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SmsServiceImpl extends BasePortalServiceAdaptor<SmsAuthReqVO> implements
        SmsService {

    private static Logger logger = LoggerFactory.getLogger(SmsServiceImpl.class);

    @Autowired
    private AuthRecordRepository authRecordRepository;

    @Autowired
    private SmsTokenRepository smsTokenRepository;

    /**
     * Setter-injected collaborators follow; authService and clientMtrService are used by
     * kickEarliestAuthRecord and portalSettingService by verifySmsCode.
     */
    private PortalSettingRepoService portalSettingRepoService;

    private AuthService authService;

    private ClientMtrService clientMtrService;

    private PortalSettingService portalSettingService;

    /**
     * Returns PARAM_ERROR for an unresolved site, a missing phone or a network with no portal
     * setting, SMS_SEND_CODE_FAILED when sending fails, and OK once the code is sent and stored.
     */
    @Override
    public OperationResponse verifySmsCode(SmsAuthReqVO smsAuthReqVO) {
        String siteId = resolveSite(smsAuthReqVO);
        if (siteId == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // The whole lookup-update-send sequence runs inside siteWriteLocked and the response comes
        // from get() on its result.
        return siteWriteLocked(siteId, () -> {
            OperationResponse response = resolveAuthDevice(smsAuthReqVO);
            if (!response.success()) {
                return response;
            }

            if (smsAuthReqVO.getPhone() == null) {
                return OperationResponse.PARAM_ERROR;
            }

            final String phone = smsAuthReqVO.getPhone();

            // APs resolve the portal setting by WLAN and SSID ids, any other device type by VLAN
            // id, matching the keys used for the token below.
            PortalSettingPO settingPO = null;
            if (smsAuthReqVO.getAuthDevType() == DeviceTypeEnum.AP) {
                settingPO = portalSettingService
                        .findPortalSettingBySsid(siteId, smsAuthReqVO.getWlanId(),
                                smsAuthReqVO.getSsidId());
                if (settingPO == null) {
                    return OperationResponse.PARAM_ERROR;
                }
            } else {
                settingPO = portalSettingService
                        .findPortalSettingByVlan(siteId, smsAuthReqVO.getVid());
                if (settingPO == null) {
                    return OperationResponse.PARAM_ERROR;
                }
            }

            SmsSettingPO smsSettingPO = settingPO.getSms();
            String sid = smsSettingPO.getSid();
            String authToken = smsSettingPO.getAuthToken();
            String phoneNum = smsSettingPO.getPhoneNum();
            // The code is fresh on every request, replacing any unused earlier code for this phone
            // and network.
            String code = generateAuthCode(6);
            String msg = buildAuthCodeMessage(code);

            SmsTokenDO smsTokenDO = null;
            if (smsAuthReqVO.getAuthDevType() == DeviceTypeEnum.AP) {
                String ssidName = smsAuthReqVO.getSsidName();
                String wlanId = smsAuthReqVO.getWlanId();
                // The phone goes through StringUtil.escapeRegex for the lookup, while a newly
                // created token stores it unescaped; an existing token keeps its used count.
                smsTokenDO = smsTokenRepository
                        .findByPhoneAndSiteAndSsidNameAndWlanId(StringUtil.escapeRegex(phone),
                                siteId, ssidName, wlanId);
                if (smsTokenDO == null) {
                    smsTokenDO = new SmsTokenDO();
                    smsTokenDO.setPhone(phone);
                    smsTokenDO.setUsed(0);
                    smsTokenDO.setSite(siteId);
                    smsTokenDO.setSsidName(ssidName);
                    smsTokenDO.setWlanId(wlanId);
                }
            } else {
                Integer vid = smsAuthReqVO.getVid();
                smsTokenDO = smsTokenRepository
                        .findByPhoneAndSiteAndVid(StringUtil.escapeRegex(phone), siteId, vid);
                if (smsTokenDO == null) {
                    smsTokenDO = new SmsTokenDO();
                    smsTokenDO.setPhone(phone);
                    smsTokenDO.setUsed(0);
                    smsTokenDO.setSite(siteId);
                    smsTokenDO.setVid(vid);
                }
            }

            // duration takes the portal's SMS auth timeout, while code validity in isCodeValid is
            // a fixed five minutes from codeSendTime.
            smsTokenDO.setAuthCode(code);
            smsTokenDO.setDuration(AuthTimeoutUtil.toMillis(smsSettingPO.getAuthTimeout()));
            smsTokenDO.setCodeSendTime(System.currentTimeMillis());

            SmsSender smsSender = new SmsSender(sid, authToken, phoneNum);
            boolean sendResult = smsSender.sendSms(phone, msg);
            // The token is saved only after a successful send, so a failed send leaves any earlier
            // stored code and send time unchanged.
            if (sendResult) {
                smsTokenRepository.save(smsTokenDO);
                return new OperationResponse(ErrorCode.OK,
                        "Authorization code sent successfully.");
            }
            return new OperationResponse(ErrorCode.SMS_SEND_CODE_FAILED);
        }).get();
    }

    /**
     * Fails with SMS_INVALID_CODE for a missing token or a wrong or stale code, and with
     * SMS_VALIDATE_CODE_FAILED when the cap is reached and no session can be evicted; the token
     * must be found with the same phone and network keys verifySmsCode used.
     */
    @Override
    public AuthResultBO authenticate(String siteId, PortalSettingPO settingPO, SmsAuthReqVO reqVO) {

        final String phone = reqVO.getPhone();
        final String authCode = reqVO.getCode();

        // step1: check informations
        // step1.1 find the token of the phone number
        SmsTokenDO tokenDO = null;
        if (reqVO.getAuthDevType() == DeviceTypeEnum.AP) {
            tokenDO = smsTokenRepository
                    .findByPhoneAndSiteAndSsidNameAndWlanId(StringUtil.escapeRegex(phone),
                            reqVO.getSite(), reqVO.getSsidName(), reqVO.getWlanId());
        } else {
            tokenDO = smsTokenRepository
                    .findByPhoneAndSiteAndVid(StringUtil.escapeRegex(phone), reqVO.getSite(),
                            reqVO.getVid());
        }

        // step1.2 check auth code and the time it was sent
        if (!isCodeValid(authCode, tokenDO)) {
            return AuthResultBO.build(ErrorCode.SMS_INVALID_CODE, reqVO);
        }

        // step2: check limit
        SmsSettingPO smsSettingPO = settingPO.getSms();
        if (Boolean.TRUE.equals(smsSettingPO.getUserLimitEnable())) {
            // The stored counter is trusted first; only if one more login would pass the cap is it
            // replaced by the count of valid auth records for this token.
            if (tokenDO.getUsed() + 1 > smsSettingPO.getUserLimit()) {
                // reset used from counting record, only valid record
                tokenDO.setUsed(authRecordRepository.countAllBySiteAndSmsTokenIdAndValidIsTrue(
                        siteId, tokenDO.getId()));
                // Example with a cap of 3 and used 3: a recount of 2 lets the login proceed, while
                // a recount of 3 evicts the earliest session and lowers used to 2 before the
                // increment below.
                if (tokenDO.getUsed() + 1 > smsSettingPO.getUserLimit()) {

                    logger.debug("Unauth earliest sms authed client with smsTokenId {}, when "
                            + "exceed limits.", tokenDO.getId());

                    // unauth the oldest client
                    if (!kickEarliestAuthRecord(siteId, tokenDO.getId())) {
                        return AuthResultBO.build(ErrorCode.SMS_VALIDATE_CODE_FAILED, reqVO);
                    }
                    // Floored at zero so the counter cannot go negative before the increment.
                    tokenDO.setUsed(Math.max(0, tokenDO.getUsed() - 1));
                }
            }
        }

        // step3: update storage info, and calculate expired time
        tokenDO.setUsed(tokenDO.getUsed() + 1);
        // Clearing the code makes it single use, since isCodeValid rejects a token whose code is
        // null.
        tokenDO.setAuthCode(null);
        tokenDO = smsTokenRepository.save(tokenDO);

        AuthResultBO bo = AuthResultBO.build(ErrorCode.OK, reqVO);
        bo.setSmsToken(tokenDO);
        bo.setStart(System.currentTimeMillis());
        // The SMS session length comes from the SMS settings' auth timeout, not the portal-wide
        // timeout the other services use.
        bo.setEnd(bo.getStart() + AuthTimeoutUtil.toMillis(smsSettingPO.getAuthTimeout()));
        return bo;
    }

    /**
     * Called with an auth record linked to a token; decrements that token's used count, floored at
     * zero, and ignores records whose token is gone.
     */
    @Override
    public void onAuthRecord(AuthRecordDO authRecordDO) {
        String smsTokenId = authRecordDO.getSmsTokenId();
        SmsTokenDO tokenDO = smsTokenRepository.findById(smsTokenId).orElse(null);
        if (tokenDO == null) {
            return;
        }
        tokenDO.setUsed(Math.max(0, tokenDO.getUsed() - 1));
        smsTokenRepository.save(tokenDO);
    }

    /**
     * Returns true only when a valid record exists, the one with the smallest start is revoked
     * successfully and its client is dropped from clientMtrService.
     */
    private boolean kickEarliestAuthRecord(String siteId, String smsTokenId) {
        // find first valid and earliest one
        List<AuthRecordDO> authRecordDOS = authRecordRepository
                .findBySiteAndSmsTokenIdAndValidIsTrue(siteId, smsTokenId);

        if (CollectionUtils.isEmpty(authRecordDOS)) {
            return false;
        }

        AuthRecordDO oldRecord = authRecordDOS.stream()
                .min(Comparator.comparingLong(AuthRecordDO::getStart)).orElse(null);
        if (oldRecord == null) {
            return false;
        }

        // if failed, return false
        if (!authService.revokeAuthRecord(oldRecord).success()) {
            return false;
        }

        // Removing the client happens only after the revoke reports success; a failed revoke
        // leaves the client in place and makes authenticate refuse the new login.
        clientMtrService.removeClient(oldRecord.getSite(), oldRecord.getClientMac());
        return true;
    }

    /**
     * A missing token or cleared code fails first, then the code must match exactly and was sent
     * less than five minutes ago.
     */
    private boolean isCodeValid(String clientCode, SmsTokenDO tokenDO) {
        if (tokenDO == null || tokenDO.getAuthCode() == null) {
            return false;
        }

        if (!Objects.equals(clientCode, tokenDO.getAuthCode())) {
            return false;
        }

        // 5 * 60 * 1000 is 300000 ms measured from the codeSendTime set by verifySmsCode.
        return !TimeUtil.isTimedOutMillis(tokenDO.getCodeSendTime(), 5 * 60 * 1000);
    }

    private String buildAuthCodeMessage(String code) {
        // Locale.ROOT keeps the message text the same whatever the server's default locale.
        return String.format(Locale.ROOT, "Your authentication code is %s.", code);
    }

    /**
     * Each position is an independent SecureRandom digit 0 to 9 appended as text, so leading zeros
     * survive and a length of 6 gives one million possible codes.
     */
    private String generateAuthCode(int length) {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setPortalSettingService(PortalSettingService portalSettingService) {
        this.portalSettingService = portalSettingService;
    }
}
