/*
 * Authenticates captive-portal guests against an external RADIUS server and runs RADIUS accounting
 * for their sessions. authenticate checks the request and the portal's auth type, handleAuthInfo
 * sends a PAP or CHAP Access-Request and copies the session limits from the reply into an
 * AuthInfoBO, and on success with accounting enabled handleAuthRecord sends an Accounting Start at
 * once. Later Start, Interim-Update and Stop packets are built by buildAccountingRequest and sent
 * over Netty UDP channels. Replies, timeouts and failures then move the phase and retry count kept
 * in each record's RadiusClientInfoDO. Static helpers bind and release the disconnect-request
 * listener ports, tracked in RadiusProfileCache, as portal settings come and go.
 */
package com.jaltatia.omada.service.site.portal.impl;

import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.RadiusTerminateCause;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.common.util.net.IpVersion;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.AuthInfoBO;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO.AccountingPhase;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AbstractPortalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.service.auth.impl.BasePortalServiceAdaptor;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.site.SsidOverrideService;
import com.jaltatia.omada.service.site.portal.RadiusService;
import com.jaltatia.omada.service.site.portal.radius.DisconnectRequestServer;
import com.jaltatia.omada.service.site.portal.radius.SignedAccessRequest;
import com.jaltatia.omada.service.site.portal.radius.cache.RadiusProfileCache;
import com.jaltatia.omada.service.vo.portal.RadiusAuthReqVO;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.util.CollectionUtils;
import org.tinyradius.attribute.IntegerAttribute;
import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.AccountingRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusClient;
import org.tinyradius.util.RadiusException;

/**
 * Collaborators arrive by two routes: the three repositories are field-injected, while
 * ssidOverrideService, clientMtrService and portalSettingRepoService are set through the setters
 * at the end. Those setters must have run before authenticate, the accounting methods or
 * startRadius are called, because each of those reads one of these fields without a null check.
 */
@KeepClassNameAndSetter
public class RadiusServiceImpl extends BasePortalServiceAdaptor<RadiusAuthReqVO> implements RadiusService {

    /**
     * The logger is named after the RadiusService interface, not this class, so log levels for
     * this implementation are configured under the interface's name.
     */
    static final Logger LOG = LoggerFactory.getLogger(RadiusService.class);

    /**
     * RADIUS attribute names, passed as strings to tinyradius addAttribute and getAttribute, which
     * resolve each name through the library's attribute dictionary.
     */
    private static final String SERVICE_TYPE = "Service-Type";
    private static final String NAS_IP_ADDRESS = "NAS-IP-Address";
    private static final String FRAMED_IP_ADDRESS = "Framed-IP-Address";
    private static final String CALLED_STATION_ID = "Called-Station-Id";
    private static final String CALLING_STATION_ID = "Calling-Station-Id";
    private static final String NAS_IDENTIFIER = "NAS-Identifier";
    private static final String ACCT_SESSION_ID = "Acct-Session-Id";

    /**
     * Usage attributes sent only in Interim-Update and Stop requests; a Start request carries none
     * of them.
     */
    private static final String ACCT_SESSION_TIME = "Acct-Session-Time";
    private static final String ACCT_INPUT_OCTETS = "Acct-Input-Octets";
    private static final String ACCT_OUTPUT_OCTETS = "Acct-Output-Octets";

    /**
     * High-order 32-bit parts of the byte totals; buildAccountingRequest adds both of them only
     * when either total reaches 2^32 bytes.
     */
    private static final String ACCT_INPUT_GIGAWORDS = "Acct-Input-Gigawords";
    private static final String ACCT_OUTPUT_GIGAWORDS = "Acct-Output-Gigawords";

    private static final String NAS_PORT_TYPE = "NAS-Port-Type";
    private static final String NAS_PORT = "NAS-Port";
    private static final String NAS_PORT_ID = "NAS-Port-Id";

    /**
     * Attributes read from an Access-Accept by the apply methods; each is optional, and a missing
     * one leaves the matching AuthInfoBO value at 0 or the configured default.
     */
    private static final String SESSION_TIMEOUT = "Session-Timeout"; // 单位秒
    private static final String IDLE_TIMEOUT = "Idle-Timeout"; // 单位秒
    private static final String ACCT_INTERIM_INTERVAL = "Acct-Interim-Interval"; // 间隔时间 单位秒
    private static final String WISPR_BANDWIDTH_MAX_DOWN = "WISPr-Bandwidth-Max-Down"; // 单位 bps
    private static final String WISPR_BANDWIDTH_MAX_UP = "WISPr-Bandwidth-Max-Up"; // 单位 bps
    private static final String EVENT_TIMESTAMP = "Event-Timestamp";
    private static final String ACCT_DELAY_TIME = "Acct-Delay-Time";
    private static final String ACCT_TERMINATE_CAUSE = "Acct-Terminate-Cause";
    /**
     * Receive and transmit volume limits read by applyTrafficLimits, which multiplies the received
     * value by 1024 before storing it.
     */
    private static final String TPLINK_RECV_LIMIT = "TPLink-Recv-limit";
    private static final String TPLINK_XMIT_LIMIT = "TPLink-Xmit-limit";

    /**
     * Fixed values sent in every Access-Request; the three NAS-Port values are also sent in every
     * accounting request.
     */
    private static final String SERVICE_TYPE_VALUE = "1";
    private static final String NAS_PORT_TYPE_WIRELESS = "Wireless-802.11";
    private static final String NAS_PORT_VALUE = "1";
    private static final String NAS_PORT_ID_VALUE = "00000001";

    /**
     * A received Idle-Timeout below 60 s is raised to 60, and an Acct-Interim-Interval outside 60
     * s to 86400 s (one day) is replaced by 0.
     */
    private static final long MIN_IDLE_TIMEOUT = 60;
    private static final long MIN_INTERIM_INTERVAL = 60;
    private static final long MAX_INTERIM_INTERVAL = 24 * 60 * 60;
    /**
     * Number of failed sends allowed per accounting phase before handleAccountingRetry gives up on
     * that phase.
     */
    private static final int MAX_RETRY = 10;

    /**
     * Used by authenticate to confirm that the SSID on the guest's AP exists and has the portal
     * enabled.
     */
    private SsidOverrideService ssidOverrideService;

    /**
     * Package-private so the inner Netty handler can also read a guest's last-seen time, which is
     * given in milliseconds and divided by 1000 wherever it is used.
     */
    ClientMtrService clientMtrService;

    /**
     * Supplies the portal setting of each record being stopped, and the full list of settings read
     * by startRadius.
     */
    private PortalSettingRepoService portalSettingRepoService;
    /**
     * Field-injected repositories: APs are looked up by MAC for the NAS IP fallback, clients by
     * MAC and site for the guest's current IP, and auth records for the batch Stop paths.
     */
    @Autowired
    private ApRepository apRepository;
    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private AuthRecordRepository authRecordRepository;

    /**
     * Sends an Access-Request and maps the reply. Access-Accept gives SUCCESS and fills the
     * session limits into authInfo. Access-Reject gives LOG_IN_FAILED and a timeout gives
     * RADIUS_CONNECT_SERVER_TIMEOUT. Any other reply or error leaves AUTH_FAILED.
     */
    @Override
    public ErrorCode handleAuthInfo(AuthInfoBO authInfo, PortalSettingPO portalSetting) {
        // Starts as AUTH_FAILED so that a protocol error, an IO error or an unexpected reply type
        // all return it unchanged.
        ErrorCode errorCode = ErrorCode.AUTH_FAILED;
        // A null RADIUS setting ends the attempt before any packet is built or any socket is
        // opened.
        AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(portalSetting);
        if (portalRadiusSetting == null) {
            LOG.warn("Invalid auth type");
            return errorCode;
        }

        Integer authMode = portalRadiusSetting.getAuthMode();
        String nasId = portalRadiusSetting.getNasId();
        RadiusProfileDO radiusProfile = portalRadiusSetting.getRadiusProfile();
        // A random UUID with the hyphens removed gives 32 hex characters. It goes into the
        // Access-Request as Acct-Session-Id and, on accept, into authInfo, so the later accounting
        // packets for this guest carry the same session id.
        String keyAcctSessionId = UUID.randomUUID().toString().replace("-", "");
        RadiusClient radiusClient = null;
        // The NAS-IP-Address is chosen as the local address facing the authentication server,
        // which is why that server's IP is passed in the accountingNasIp slot.
        AccessRequest accessRequest = buildAccessRequest(authInfo, authMode, nasId, radiusProfile.getRadiusServerIp(),
                keyAcctSessionId);
        // A new tinyradius client is made per call with the authentication server's shared secret.
        // Only the auth port is set because this client sends nothing but the Access-Request, and
        // the finally block closes it on every path.
        radiusClient = new RadiusClient(radiusProfile.getRadiusServerIp(), radiusProfile.getRadiusPwd());
        radiusClient.setAuthPort(radiusProfile.getRadiusPort());
        try {
            RadiusPacket answer = radiusClient.authenticate(accessRequest);
            if (answer.getPacketType() == RadiusPacket.ACCESS_ACCEPT) {
                LOG.debug("Radius client authenticates successfully.");
                authInfo.setAcctSessionId(keyAcctSessionId);
                // Copies the profile's accounting flag, which authenticate reads to decide whether
                // to open accounting for this guest.
                if (radiusProfile.getRadiusAccountingEnable()) {
                    authInfo.setRadiusAccountingEnable(true);
                } else {
                    authInfo.setRadiusAccountingEnable(false);
                }

                errorCode = ErrorCode.OK;
                // Runs after errorCode is already OK and fills the end time, idle timeout, interim
                // interval, bandwidth and traffic limits that authenticate copies into the client
                // info.
                applyAuthAttributes(authInfo, answer, portalSetting);
            } else if (answer.getPacketType() == RadiusPacket.ACCESS_REJECT) {
                LOG.debug("Invalid username or password.");
                errorCode = ErrorCode.LOG_IN_FAILED;
            } else {
                LOG.warn("Unexpected response packet type of Access-Request is {}.", answer.getPacketType());
            }
        } catch (RadiusException e) {
            LOG.warn("Radius protocol error.");
            LOG.debug(e.toString(), e);
        } catch (SocketTimeoutException e) {
            LOG.warn("Connect Radius timeout.");
            LOG.debug(e.toString(), e);
            errorCode = ErrorCode.RADIUS_CONNECT_SERVER_TIMEOUT;
        } catch (IOException e) {
            LOG.warn("IOException occurs when connecting Radius server.");
            LOG.debug(e.toString(), e);
        } finally {
            radiusClient.close();
        }
        return errorCode;
    }

    /**
     * Handles one portal login: it validates the request, checks the SSID and the auth type
     * against the portal, authenticates, and on success with accounting enabled sends the Start.
     * The result always carries a RadiusClientInfoDO, and its end time comes from the RADIUS
     * Session-Timeout or the portal's configured auth timeout.
     */
    @Override
    public AuthResultBO authenticate(String siteId, PortalSettingPO portalSetting, RadiusAuthReqVO requestBody) {
        String clientMac = requestBody.getClientMac();
        String apMac = requestBody.getApMac();
        String gatewayMac = requestBody.getGatewayMac();
        String ssidName = requestBody.getSsidName();
        String networkName = requestBody.getNetworkName();

        // Username, password, client MAC and client IP are required. AP MAC, gateway MAC, SSID and
        // network may be empty, and whether an AP MAC is present later decides the
        // Called-Station-Id form.
        if (StringUtil.isEmpty(requestBody.getUsername()) ||
                StringUtil.isEmpty(requestBody.getPassword()) ||
                StringUtil.isEmpty(requestBody.getClientMac())
                || StringUtil.isEmpty(requestBody.getClientIp())) {

            LOG.warn("Invalid request parameter.");
            return AuthResultBO.build(ErrorCode.INVALID_REQUEST_PARAMS, requestBody);
        }

        // The MACs are normalized once here, so the SSID lookup, the RADIUS attributes and the
        // accounting record all use the same MAC text.
        clientMac = MacAddressUtil.normalize(clientMac);
        apMac = MacAddressUtil.normalize(apMac);
        gatewayMac = MacAddressUtil.normalize(gatewayMac);

        // build and check auth information
        AuthInfoBO authInfo = new AuthInfoBO();
        // Request time in whole seconds since the epoch.
        authInfo.setT(System.currentTimeMillis() / 1000L);
        authInfo.setUsername(requestBody.getUsername());
        authInfo.setPassword(requestBody.getPassword());
        authInfo.setCid(clientMac);
        authInfo.setCip(requestBody.getClientIp());
        authInfo.setAp(apMac);
        authInfo.setGateway(gatewayMac);
        authInfo.setSsid(ssidName);
        authInfo.setNetwork(networkName);
        authInfo.setVid(requestBody.getVid());
        authInfo.setRId(requestBody.getRadioId());
        authInfo.setAuthType(requestBody.getAuthType());
        // Check whether the SSID is portal-enabled.
        if (!StringUtil.isEmpty(ssidName)) {
            SsidDO ssid = ssidOverrideService.getSsid(authInfo.getAp(), authInfo.getSsid());
            if (ssid == null || !ssid.getPortalEnable()) {
                LOG.warn("Cannot find ssid or ssid is not portal enabled for ap={}, ssid={}",
                        authInfo.getAp(), authInfo.getSsid());
                return AuthResultBO.build(ErrorCode.PORTAL_NOT_EXIST, requestBody);
            }
        }

        // The caller picks the portal setting; null means no portal matched this guest.
        if (portalSetting == null) {
            LOG.warn("Failed to find the matched portal setting based on authentication info.");
            return AuthResultBO.build(ErrorCode.PORTAL_NOT_EXIST, requestBody);
        }

        // 校验认证方式 如果认证方式不一致 则不存在配置的认证方式
        if (Objects.equals(authInfo.getAuthType(), PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue())
                && !Objects.equals(portalSetting.getAuthType(), PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue())) {
            LOG.warn("Invalid Auth Type.");
            return AuthResultBO.build(ErrorCode.INVALID_AUTH_TYPE, requestBody);
        }

        // A HOTSPOT_RADIUS request is accepted only by a HOTSPOT portal whose hotspot lists
        // HOTSPOT_RADIUS among its enabled types. Request auth types other than the two checked
        // here pass both checks.
        if (Objects.equals(authInfo.getAuthType(), PortalAuthTypeEnum.HOTSPOT_RADIUS.getValue())
                && !(Objects.equals(portalSetting.getAuthType(), PortalAuthTypeEnum.HOTSPOT.getValue())
                && portalSetting.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.HOTSPOT_RADIUS.getValue()))) {
            LOG.warn("Invalid Auth Type.");
            return AuthResultBO.build(ErrorCode.INVALID_AUTH_TYPE, requestBody);
        }

        // Blocking call: the whole Access-Request round trip completes here. On accept, authInfo
        // now holds the session id, the accounting flag and the reply's limits.
        ErrorCode errorCode = handleAuthInfo(authInfo, portalSetting);
        AuthResultBO authResult = AuthResultBO.build(errorCode, requestBody);

        // The client info is attached to the result even when authentication fails. In that case
        // it holds only the username and a null session id, and none of the accounting fields
        // below are set.
        RadiusClientInfoDO radiusClientInfo = new RadiusClientInfoDO();
        radiusClientInfo.setUsername(authInfo.getUsername());
        radiusClientInfo.setAcctSessionId(authInfo.getAcctSessionId());
        // The success check comes first, so the accounting flag, which handleAuthInfo sets only on
        // accept, is read only after an accept has set it.
        if (errorCode.isSuccess() && authInfo.getRadiusAccountingEnable()) {
            radiusClientInfo.setAcctEnable(true);
            radiusClientInfo.setAcctPhase(AccountingPhase.START.getPhase());
            // The start time and the last interim time are the same second, so the first interim
            // interval is counted from the Start.
            radiusClientInfo.setStartTime(TimeUtil.currentSeconds());
            radiusClientInfo.setInterimUpdateLastTime(radiusClientInfo.getStartTime());
            radiusClientInfo.setUsedGuestLastUpTime(0L);
            radiusClientInfo.setIdleTimeout(authInfo.getIdleTimeout());
            radiusClientInfo.setAcctInterimInterval(authInfo.getInterimInterval());
            // Keeps the IP the guest authenticated with; findGuestIp falls back to it when the
            // client record has no usable current IP.
            radiusClientInfo.setFramedIp(authInfo.getCip());

            radiusClientInfo.setDownLimit(authInfo.getDownLimit());
            radiusClientInfo.setUpLimit(authInfo.getUpLimit());
            radiusClientInfo.setExpiredTime(authInfo.getEndTime());
            // The rate limit takes the WISPr values already divided by 1024 in
            // applyBandwidthLimits. A 0 there means the reply carried no bandwidth attribute.
            ClientRateLimitSettingDO rateLimitSetting = new ClientRateLimitSettingDO();
            rateLimitSetting.setEnable(true);
            rateLimitSetting.setUpEnable(true);
            rateLimitSetting.setUpUnit(1);
            rateLimitSetting.setUpLimit(authInfo.getBandwidthMaxUp());
            rateLimitSetting.setDownEnable(true);
            rateLimitSetting.setDownUnit(1);
            rateLimitSetting.setDownLimit(authInfo.getBandwidthMaxDown());

            radiusClientInfo.setClientRateLimitSetting(rateLimitSetting);

            // build record for Accounting-Request(Start)
            AuthRecordDO record = new AuthRecordDO();
            // This record exists only to send the Accounting Start and is not saved by this
            // method; it carries the client info, so the phase change below is visible through
            // authResult.
            record.setRadiusClientInfo(radiusClientInfo);
            record.setClientMac(clientMac);
            record.setApMac(apMac);
            record.setSsidName(ssidName);
            record.setGatewayMac(gatewayMac);
            record.setNetworkName(networkName);
            record.setVid(requestBody.getVid());
            // Sends the Start synchronously. Only a proper Accounting-Response moves the phase to
            // INTERIM_UPDATE; otherwise it stays START, and buildAccountingRequest would build a
            // Start again for it.
            ErrorCode errorCode1 = handleAuthRecord(record, portalSetting);
            if (errorCode1.isSuccess()) {
                radiusClientInfo.setAcctPhase(AccountingPhase.INTERIM_UPDATE.getPhase());
            }
        }
        authResult.setVid(authInfo.getVid());
        authResult.setRadiusClientInfo(radiusClientInfo);
        // Start and end are both in milliseconds, while authInfo's end time is in seconds.
        authResult.setStart(System.currentTimeMillis());
        // Same timeout choice as setSessionEndTime: a HOTSPOT portal with HOTSPOT_RADIUS enabled
        // uses the hotspot RADIUS timeout, and every other portal uses its own.
        AuthTimeoutPO authTimeout = Objects.equals(portalSetting.getAuthType(), PortalAuthTypeEnum.HOTSPOT.getValue())
                && portalSetting.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.HOTSPOT_RADIUS.getValue()) ?
                portalSetting.getHotspotRadius().getAuthTimeout() : portalSetting.getAuthTimeout();
        // The end time is set only on accept, in seconds; otherwise the end is the start plus the
        // configured timeout. Example: an accept at second 1,000,000 with Session-Timeout 3600
        // gives an end time of 1,003,600 s and an end of 1,003,600,000 ms.
        authResult.setEnd(authInfo.getEndTime() == null ? authResult.getStart() + AuthTimeoutUtil.toMillis(authTimeout) :
                authInfo.getEndTime() * 1000L);
        return authResult;
    }

    /**
     * Sends one accounting request synchronously to the profile's accounting server. OK is
     * returned only for an ACCOUNTING_RESPONSE; every guard failure, unexpected reply or IO
     * problem gives GENERAL_ERROR.
     */
    @Override
    public ErrorCode handleAuthRecord(AuthRecordDO authRecord, PortalSettingPO portalSetting) {
        if (authRecord.getRadiusClientInfo() == null) {
            LOG.warn("Invalid guest information for Accounting Start request.");
            return ErrorCode.GENERAL_ERROR;
        }

        AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(portalSetting);
        if (portalRadiusSetting == null) {
            LOG.warn("Invalid portalSetting information for Accounting Start request.");
            return ErrorCode.GENERAL_ERROR;
        }

        RadiusProfileDO radiusProfile = portalRadiusSetting.getRadiusProfile();
        if (radiusProfile == null) {
            LOG.warn("Invalid portalSetting information for Accounting Start request.");
            return ErrorCode.GENERAL_ERROR;
        }

        // A separate client with the accounting server's address, secret and port, which may
        // differ from those of the authentication server.
        RadiusClient radiusClient = null;
        radiusClient = new RadiusClient(radiusProfile.getAccountingServerIp(),
                radiusProfile.getAccountingServerPwd());
        radiusClient.setAcctPort(radiusProfile.getAccountingServerPort());
        // Null comes back for bad settings or a bad phase. It also comes back in a non-Stop phase
        // when no guest IP is known, and in that case a retry has already been counted on the
        // record.
        AccountingRequest acctRequest = buildAccountingRequest(authRecord, portalSetting);
        if (acctRequest == null) {
            LOG.warn("Failed to build Accounting-Request(Start).");
            return ErrorCode.GENERAL_ERROR;
        }

        try {
            // Blocks until a reply or a timeout; the finally block closes the client before any of
            // the returns below take effect.
            RadiusPacket answer = radiusClient.account(acctRequest);
            if (answer.getPacketType() == RadiusPacket.ACCOUNTING_RESPONSE) {
                LOG.debug("Radius server has handled accounting request.");
                return ErrorCode.OK;
            } else {
                LOG.warn("Unexpected response packet type of Accounting-Request is {}.",
                        answer.getPacketType());
            }
        } catch (RadiusException e) {
            LOG.warn("Radius protocol error.");
            LOG.debug(e.toString(), e);
        } catch (SocketTimeoutException e) {
            LOG.warn("Connect Radius timeout.");
            LOG.debug(e.toString(), e);
        } catch (IOException e) {
            LOG.warn("IOException occurs when connecting Radius server.");
            LOG.debug(e.toString(), e);
        } finally {
            radiusClient.close();
        }
        return ErrorCode.GENERAL_ERROR;
    }

    @Override
    public void stopAccountingBySsids(String siteId, String wlanId, List<String> ssidName) {
        LOG.debug("Stops RADIUS accounting when SSID is removed or relation between RADIUS portal and SSID is removed.");
        // A null or empty SSID list does nothing, so no query runs without a name filter.
        if (CollectionUtils.isEmpty(ssidName)) return;
        long guestSize = authRecordRepository.countBySiteAndWlanIdAndSsidNamesAndValidIsTrueAndAcctEnable(
                siteId, wlanId, ssidName);
        LOG.debug("Count of filtered authrecords is {}.", guestSize);
        if (guestSize <= 0) return;

        final int pageSize = 1000;
        // Ceiling division: 2500 matching records with pages of 1000 give (2500 + 999) / 1000 = 3
        // pages.
        int pageCount = (int) (guestSize + pageSize - 1) / pageSize;

        for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
            List<AuthRecordDO> records = authRecordRepository
                    .findBySiteAndWlanIdAndSsidNamesAndValidIsTrueAndAcctEnable(PageRequest.of(pageIndex, pageSize),
                            siteId, wlanId, ssidName);

            // An empty page also ends the loop, so the loop stops cleanly when fewer rows than
            // counted are returned.
            if (CollectionUtils.isEmpty(records)) {
                break;
            }

            // stopAccountingRecords marks this page stopped in the repository and sends its Stop
            // packets before the next page is fetched.
            stopAccountingRecords(records);
        }
        LOG.debug("StopAccounting is finished when SSID is removed or relation between RADIUS portal and SSID is removed.");
    }

    @Override
    public void stopAccountingByVids(String siteId, Collection<Integer> vids) {
        LOG.debug("Stops RADIUS accounting when LanNetwork is removed or relation between RADIUS portal and LanNetwork is removed.");
        if (CollectionUtils.isEmpty(vids)) return;
        long guestSize = authRecordRepository.countBySiteAndVidsAndValidIsTrueAndAcctEnable(
                siteId, vids);
        LOG.debug("Count of filtered authrecords is {}.", guestSize);
        if (guestSize <= 0) return;

        final int pageSize = 1000;
        int pageCount = (int) (guestSize + pageSize - 1) / pageSize;

        for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
            // The repository method is named as declared in AuthRecordRepository.
            List<AuthRecordDO> records = authRecordRepository
                    .findySiteAndVidsAndValidIsTrueAndAcctEnable(PageRequest.of(pageIndex, pageSize),
                            siteId, vids);

            if (CollectionUtils.isEmpty(records)) {
                break;
            }

            stopAccountingRecords(records);
        }
        LOG.debug("StopAccounting is finished when LanNetwork is removed or relation between RADIUS portal and LanNetwork is removed.");
    }

    @Override
    public void stopAccountingBySite(String siteId) {
        LOG.debug("Stops RADIUS accounting when site is deleted.");
        long guestSize = authRecordRepository.countBySiteAndValidIsTrueAndAcctEnable(siteId);
        if (guestSize == 0) {
            return;
        }

        final int pageSize = 1000;
        int pageCount = (int) (guestSize + pageSize - 1) / pageSize;

        for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
            List<AuthRecordDO> records = authRecordRepository
                    .findBySiteAndValidIsTrueAndAcctEnable(
                            PageRequest.of(pageIndex, pageSize), siteId);

            if (CollectionUtils.isEmpty(records)) {
                break;
            }

            stopAccountingRecords(records);
        }
        LOG.info("StopAccounting is finished when site is deleted.");
    }

    @Override
    public void saveAuthRecords(Map<AuthRecordDO, PortalSettingPO> guestPortalMap) {
        // A private event loop group serves this batch and is shut down in the finally block once
        // every channel has closed.
        EventLoopGroup udpWorkerGroup = new NioEventLoopGroup();
        List<ChannelFuture> channelFutures = new ArrayList<>();
        try {
            for (Map.Entry<AuthRecordDO, PortalSettingPO> entry : guestPortalMap.entrySet()) {
                AuthRecordDO guest = entry.getKey();
                PortalSettingPO setting = entry.getValue();
                // Each record gets its own Bootstrap and channel whose handler holds that record,
                // so a reply or timeout on a channel updates the right record. The bind that
                // follows takes an ephemeral port, and sync blocks until it is bound.
                Bootstrap b = new Bootstrap();
                b.group(udpWorkerGroup);
                b.channel(NioDatagramChannel.class);
                b.handler(new RadiusAccountingClientChannelInitializer(guest));

                // 绑定端口随机
                Channel channel = b.bind(0).sync().channel();

                // 未配置 radius 地址时 不发送计费包
                AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(setting);
                // A record whose portal has no RADIUS setting, or whose packet can't be encoded,
                // is skipped and never added to the list of futures waited on.
                if (portalRadiusSetting == null) {
                    continue;
                }

                RadiusProfileDO accountingRadius = portalRadiusSetting.getRadiusProfile();
                InetSocketAddress serverAddress = new InetSocketAddress(accountingRadius.getAccountingServerIp(), accountingRadius.getAccountingServerPort());
                // Encoding builds the request first, which can fill a start or stop time or count
                // a retry on the record even when null comes back.
                byte[] bytes = encodeAccountingPacket(guest, setting);

                if (bytes == null) {
                    continue;
                }

                // copiedBuffer copies the bytes into a Netty buffer that the write path takes
                // over.
                DatagramPacket datagramPacket = new DatagramPacket(Unpooled.copiedBuffer(bytes), serverAddress);
                channel.writeAndFlush(datagramPacket);
                // This close future completes when the handler closes the channel, either on a
                // reply or on the exception raised by the 3 second read timeout.
                channelFutures.add(channel.closeFuture());
            }
        } catch (InterruptedException e) {
            LOG.warn(e.toString(), e);
        } catch (Exception e) {
            LOG.error(e.toString(), e);
        } finally {
            // Waits for every sent channel to close before shutting the group down; shutting down
            // first would close the channels before a reply or timeout could update their records.
            for (ChannelFuture future : channelFutures) {
                try {
                    future.get();
                } catch (ExecutionException | InterruptedException e) {
                    LOG.warn(e.toString(), e);
                }
            }
            udpWorkerGroup.shutdownGracefully();
        }
    }

    /**
     * Turns a record into the bytes of one accounting datagram. It returns null when the request
     * can't be built or the RADIUS settings are missing, and otherwise encodes the request with
     * the accounting server's shared secret.
     */
    private byte[] encodeAccountingPacket(AuthRecordDO record, PortalSettingPO portalSetting) {

            // The request is built before the settings checks below. Those checks repeat ones
            // buildAccountingRequest has already passed, so they fail only if the setting changes
            // between the two calls.
            AccountingRequest acctRequest = buildAccountingRequest(record, portalSetting);
            if (acctRequest == null) {
                return null;
            }
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                // 未配置 radius 地址时 不发送计费包
                AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(portalSetting);
                if (portalRadiusSetting == null) {
                    LOG.error("Portal setting had no valid portal radius.");
                    return null;
                }
                RadiusProfileDO radiusProfile = portalRadiusSetting.getRadiusProfile();

                if (radiusProfile == null) {
                    LOG.error("Portal setting had no valid RADIUS accounting setting.");
                    return null;
                }
                acctRequest.encodeRequestPacket(bos, radiusProfile.getAccountingServerPwd());
                return bos.toByteArray();
            } catch (IOException ex) {
                LOG.warn(ex.toString(), ex);
            }
            return null;
    }

    /**
     * Builds a Start, Interim-Update or Stop request from the phase stored in the record's client
     * info. It may change that client info: it can fill an unset start or stop time, or count a
     * retry when the guest IP is unknown.
     */
    private AccountingRequest buildAccountingRequest(AuthRecordDO record, PortalSettingPO portalSetting) {
        AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(portalSetting);
        if (portalRadiusSetting == null) {
            LOG.error("Portal setting had no valid portal radius.");
            return null;
        }
        RadiusProfileDO radiusProfile = portalRadiusSetting.getRadiusProfile();
        if (radiusProfile == null) {
            LOG.error("Portal setting had no valid RADIUS accounting setting.");
            return null;
        }
        RadiusClientInfoDO radiusClient = record.getRadiusClientInfo();
        // The phase must be above IDLE and no higher than STOP; a record without client info, or
        // in an idle or out-of-range phase, gets no packet.
        if (radiusClient == null ||
                radiusClient.getAcctPhase() <= AccountingPhase.IDLE.getPhase() ||
                radiusClient.getAcctPhase() > AccountingPhase.STOP.getPhase()) {
            LOG.error("Guest has invalid RADIUS client information.");
            return null;
        }

        AccountingRequest acctRequest = null;
        long current = TimeUtil.currentSeconds();
        long acctDelayTime = 0;
        long acctSessionTime = 0;
        int acctStatusType = 0;
        // The Acct-Status-Type values follow RFC 2866: 1 Start, 2 Stop, 3 Interim-Update. Each
        // case also measures how late the event is reported.
        switch (AccountingPhase.valueOf(radiusClient.getAcctPhase())) {
            case START:
                acctStatusType = 1; // Start
                // A start time of 0 means it was never set. Setting it to now gives a delay of 0,
                // and the value stays on the record for later builds.
                if (radiusClient.getStartTime() == 0) {
                    radiusClient.setStartTime(current);
                }
                acctDelayTime = current - radiusClient.getStartTime();
                break;
            case INTERIM_UPDATE:
                acctStatusType = 3; // Interim-Update
                // Last seen is in milliseconds: with now at 1000 s and last seen at 995,000 ms,
                // the delay is 1000 - 995 = 5 s.
                long lastUpTime = clientMtrService.getClientLastSeen(record.getSite(), record.getClientMac());
                acctDelayTime = current - lastUpTime / 1000L;
                break;
            case STOP:
                acctStatusType = 2; // Stop
                // As with Start, an unset stop time is filled with now and kept, so a resent Stop
                // reports its delay from the first attempt.
                if (radiusClient.getStopTime() == 0) {
                    radiusClient.setStopTime(current);
                }
                acctDelayTime = current - radiusClient.getStopTime();
                break;
            default:
                LOG.error("Unexpected Accounting-Status-Type");
                return null;
        }

        acctRequest = new AccountingRequest(radiusClient.getUsername(), acctStatusType);
        acctRequest.addAttribute(ACCT_SESSION_ID, radiusClient.getAcctSessionId());
        acctRequest.addAttribute(EVENT_TIMESTAMP, String.valueOf(current));
        // Acct-Delay-Time is sent only when it is positive; a zero or negative difference, such as
        // a last-seen time ahead of the clock, leaves it out.
        if (acctDelayTime > 0) {
            acctRequest.addAttribute(ACCT_DELAY_TIME, String.valueOf(acctDelayTime));
        }

        String framedIp;

        AccountingPhase acctPhase = AccountingPhase.valueOf(radiusClient.getAcctPhase());
        switch (acctPhase) {
            case START:
            case INTERIM_UPDATE:
            case STOP:
                if (acctPhase != AccountingPhase.START) {
                    // Download is traffic sent to the guest, so it becomes Output; upload is
                    // received from the guest and becomes Input.
                    acctSessionTime = record.getTotalDuration();
                    long sentBytes = record.getTotalDownload();
                    long receivedBytes = record.getTotalUpload();
                    acctRequest.addAttribute(ACCT_SESSION_TIME, String.valueOf(acctSessionTime));
                    // Totals are split into 32-bit octets and gigawords: 5,000,000,000 bytes gives
                    // 5,000,000,000 >> 32 = 1 gigaword and 5,000,000,000 mod 2^32 = 705,032,704
                    // octets.
                    long inputOctets = receivedBytes % (1L << 32);
                    long outputOctets = sentBytes % (1L << 32);
                    long inputGigaWords = receivedBytes >> 32;
                    long outputGigaWords = sentBytes >> 32;
                    acctRequest.addAttribute(ACCT_INPUT_OCTETS, String.valueOf(inputOctets));
                    acctRequest.addAttribute(ACCT_OUTPUT_OCTETS, String.valueOf(outputOctets));

                    if (inputGigaWords > 0 || outputGigaWords > 0) {
                        acctRequest.addAttribute(ACCT_INPUT_GIGAWORDS, String.valueOf(inputGigaWords));
                        acctRequest.addAttribute(ACCT_OUTPUT_GIGAWORDS, String.valueOf(outputGigaWords));
                    }
                }
                acctRequest.addAttribute(NAS_PORT_TYPE, NAS_PORT_TYPE_WIRELESS);
                acctRequest.addAttribute(NAS_PORT, NAS_PORT_VALUE);
                acctRequest.addAttribute(NAS_PORT_ID, NAS_PORT_ID_VALUE);
                framedIp = findGuestIp(record);
                if (null == framedIp) {
                    // A Stop must still be sent after the guest's IP is gone, so it uses 0.0.0.0.
                    // Start and Interim-Update send nothing this time and count a retry instead.
                    if (acctPhase.equals(AccountingPhase.STOP)) {
                        framedIp = "0.0.0.0";
                    } else {
                        LOG.warn("Client({})'s IP can't be gotten at this moment, will send accounting request again later.", record.getClientMac());
                        handleAccountingRetry(record);
                        return null;
                    }
                }
                acctRequest.addAttribute(FRAMED_IP_ADDRESS, framedIp);
                // The NAS IP is chosen against the accounting server's address, with the AP's IP
                // as the first fallback.
                acctRequest.addAttribute(NAS_IP_ADDRESS, findNasIp(radiusProfile.getAccountingServerIp(), record.getApMac()));
                acctRequest.addAttribute(NAS_IDENTIFIER, portalRadiusSetting.getNasId());

                // With an AP, Called-Station-Id is AP MAC:SSID; for a wired guest it is gateway
                // MAC:vid. The same rule is used in buildAccessRequest.
                if (!StringUtil.isEmpty(record.getApMac())) {
                    acctRequest.addAttribute(CALLED_STATION_ID, record.getApMac() + ":" + record.getSsidName());
                } else {
                    acctRequest.addAttribute(CALLED_STATION_ID, record.getGatewayMac() + ":" + record.getVid());
                }
                acctRequest.addAttribute(CALLING_STATION_ID, record.getClientMac());

                if (acctPhase.equals(AccountingPhase.STOP)) {
                    Integer terminateCause = radiusClient.getAcctTerminateCause();
                    // A stored positive cause is kept. Otherwise a session at or past its expiry
                    // is reported as SESSION_TIMEOUT and any other as USER_REQUEST.
                    if (terminateCause == null || terminateCause <= 0) {
                        if (radiusClient.getExpiredTime() != null && current >= radiusClient.getExpiredTime()) {
                            terminateCause = RadiusTerminateCause.SESSION_TIMEOUT.getCode();
                        } else {
                            terminateCause = RadiusTerminateCause.USER_REQUEST.getCode();
                        }
                    }
                    acctRequest.addAttribute(ACCT_TERMINATE_CAUSE, terminateCause.toString());

                }
                break;
            default:
                LOG.error("Unexpected Accounting-Status-Type");
                return null;
        }

        return acctRequest;
    }

    @Override
    public String findNasIp(String remoteIp, String apMac) {
        // find the local IP matching the remote address
        String localIp = LocalAddressFinder.getMatchedLocalIp(remoteIp, LocalAddressFinder.getInterfaceAddresses());
        // A blank result for the remote IP is what triggers the AP lookup; an unknown AP MAC or a
        // blank AP IP falls straight through to the next step.
        if (StringUtil.isBlank(localIp)) {
            ApDO ap = apRepository.findByMac(apMac);
            // try the local IP matching the AP's IP
            if (ap != null && !StringUtil.isBlank(ap.getIp())) {
                localIp = LocalAddressFinder.getMatchedLocalIp(ap.getIp(), LocalAddressFinder.getInterfaceAddresses());
                LOG.debug("Find a matched local IP({}) as NAS IP.", localIp);
            }
            // Use any valid IP if still cannot find a matched local IP.
            if (StringUtil.isBlank(localIp)) {
                // The second argument is null; the list's first entry is taken as is.
                List<String> ipList = LocalAddressFinder.getLocalAddresses(IpVersion.V4, null);
                if (ipList.size() > 0) {
                    localIp = ipList.get(0);
                } else {
                    localIp = "0.0.0.0";
                }
                LOG.debug("Can't find a correct local IP based on remote IP, so uses the first available IP({}).", localIp);
            }
        }

        return localIp;
    }

    private String findGuestIp(AuthRecordDO record) {
        ClientDO client = clientRepository.findByMacAndSite(record.getClientMac(), record.getSite());
        if (client != null && !StringUtil.isBlank(client.getIpSetting().getIp()) &&
                !client.getIpSetting().getIp().equals("0.0.0.0")) {
            return client.getIpSetting().getIp();
        } else {
            RadiusClientInfoDO radiusClient = record.getRadiusClientInfo();
            if (radiusClient != null) {
                LOG.debug("Can't find current IP of the guest({}), so use the IP which the guest used to authenticate.", record.getClientMac());
                return radiusClient.getFramedIp();
            }
        }
        return null;
    }

    /**
     * Prepares and sends Stop for one page. It filters the passed list in place, removing records
     * with no accounting info or phase 0, a missing or disabled portal, or a RADIUS profile with
     * accounting off. Every record left gets phase STOP.
     */
    private void stopAccountingRecords(List<AuthRecordDO> records) {
        long currentTime = TimeUtil.currentSeconds();
        Map<AuthRecordDO, PortalSettingPO> guestPortalMap = new HashMap<>();
        Iterator<AuthRecordDO> iter = records.iterator();
        while (iter.hasNext()) {
            AuthRecordDO record = iter.next();
            RadiusClientInfoDO radiusClient = record.getRadiusClientInfo();
            if (radiusClient == null || radiusClient.getAcctPhase() == 0) {
                iter.remove();
                continue;
            }
            PortalSettingPO portalSetting = portalSettingRepoService.getPortalSetting(record.getSite(), record.getPortalId());
            if (portalSetting == null || !Boolean.TRUE.equals(portalSetting.getEnable())) {
                iter.remove();
                continue;
            }
            AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(portalSetting);
            if (portalRadiusSetting == null || portalRadiusSetting.getRadiusProfile() == null ||
                    portalRadiusSetting.getRadiusProfile().getRadiusAccountingEnable() == false) {
                iter.remove();
                continue;
            }

            // Forcing STOP makes buildAccountingRequest emit a Stop with a terminate cause,
            // whatever phase the record was in.
            if (radiusClient.getAcctPhase() != AccountingPhase.STOP.getPhase()) {
                radiusClient.setAcctPhase(AccountingPhase.STOP.getPhase());
            }
            // Only invalid records get their stop time here, from the shared batch time. For valid
            // records, buildAccountingRequest fills it at build time if it is still 0.
            if (!record.getValid()) {
                if (radiusClient.getStopTime() == 0) {
                    radiusClient.setStopTime(currentTime);
                }
            }
            guestPortalMap.put(record, portalSetting);
        }

        // Runs before any packet is sent and receives the filtered list, so only the kept records
        // are passed with the same batch time.
        authRecordRepository.stopRadAcct(records, currentTime);

        sendStopAccountingPackets(guestPortalMap);
    }

    /**
     * Sends the Stops on one shared UDP channel as fire-and-forget. The channel has no inbound
     * handler, so replies are never read and no retry is counted for Stops sent here; a failed
     * write is only logged.
     */
    private void sendStopAccountingPackets(Map<AuthRecordDO, PortalSettingPO> guestPortalMap) {
        LOG.debug("guestPortalMap.size() is {}.", guestPortalMap.size());
        EventLoopGroup udpWorkerGroup = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            // SO_REUSEADDR is set on the shared socket; the empty initializer adds nothing to the
            // pipeline.
            b.group(udpWorkerGroup)
                    .channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_REUSEADDR, true)
                    .handler(new ChannelInitializer<NioDatagramChannel>() {
                        @Override
                        protected void initChannel(NioDatagramChannel ch) throws Exception {

                        }
                    });

            // 绑定端口随机
            Channel channel = b.bind(0).sync().channel();

            // The same channel is reused for every record, each datagram addressed to that
            // record's accounting server.
            for (Map.Entry<AuthRecordDO, PortalSettingPO> entry : guestPortalMap.entrySet()) {
                AuthRecordDO guest = entry.getKey();
                PortalSettingPO setting = entry.getValue();

                AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(setting);
                if (portalRadiusSetting == null) {
                    LOG.error("Portal setting had no valid portal radius.");
                    continue;
                }
                RadiusProfileDO radiusProfile = portalRadiusSetting.getRadiusProfile();

                if (radiusProfile == null) {
                    LOG.error("Portal setting had no valid RADIUS accounting setting.");
                    continue;
                }
                InetSocketAddress serverAddress = new InetSocketAddress(radiusProfile.getAccountingServerIp(), radiusProfile.getAccountingServerPort());
                // A null result skips only this record; the rest of the map is still sent.
                byte[] bytes = encodeAccountingPacket(guest, setting);

                if (bytes == null) {
                    continue;
                }

                DatagramPacket datagramPacket = new DatagramPacket(Unpooled.copiedBuffer(bytes), serverAddress);
                LOG.debug("before sending stop.");
                // The listener only logs the write outcome; it does not change the record's phase
                // or retry count.
                channel.writeAndFlush(datagramPacket)
                        .addListener(new GenericFutureListener<Future<Object>>() {
                            @Override
                            public void operationComplete(Future<Object> f) throws Exception {
                                if (f.isSuccess()) {
                                    LOG.debug("Data written successfully.");
                                } else {
                                    LOG.debug("Data failed to write.");
                                    Throwable cause = f.cause();
                                    LOG.warn("Send stopAccounting packet failed : " + cause.getMessage(), cause);
                                }
                            }
                        });
            }
        } catch (InterruptedException e) {
            LOG.warn(e.toString(), e);
        } finally {
            // Runs straight after the loop, without waiting on the listeners.
            udpWorkerGroup.shutdownGracefully();
        }
    }

    /**
     * Counts a failed accounting send for the record's current phase. The counter rises before the
     * check, so the 10th failure triggers the phase's fallback and 9 failures change nothing else.
     */
    private void handleAccountingRetry(AuthRecordDO record) {
        RadiusClientInfoDO radiusClient = record.getRadiusClientInfo();
        if (radiusClient == null) {
            LOG.error("Guest record has no RADIUS client info.");
            return;
        }

        if (radiusClient.getAcctPhase() == AccountingPhase.START.getPhase()) {
            // After MAX_RETRY failed Starts, the Start is abandoned and the guest moves on to
            // Interim-Update with a fresh counter.
            radiusClient.setRetry(radiusClient.getRetry() + 1);
            if (radiusClient.getRetry() >= MAX_RETRY) {
                radiusClient.setAcctPhase(AccountingPhase.INTERIM_UPDATE.getPhase());
                radiusClient.setRetry(0);
            }
        } else if (radiusClient.getAcctPhase() == AccountingPhase.INTERIM_UPDATE.getPhase()) {
            // After MAX_RETRY failed Interim-Updates, the interval is restarted as if one had been
            // sent, by storing now and the guest's last-seen second, and the counter resets.
            radiusClient.setRetry(radiusClient.getRetry() + 1);
            if (radiusClient.getRetry() >= MAX_RETRY) {
                radiusClient.setInterimUpdateLastTime(TimeUtil.currentSeconds());
                long lastUpTime = clientMtrService.getClientLastSeen(record.getSite(), record.getClientMac());
                radiusClient.setUsedGuestLastUpTime(lastUpTime / 1000L);
                radiusClient.setRetry(0);
            }
        } else if (radiusClient.getAcctPhase() == AccountingPhase.STOP.getPhase()) {
            // After MAX_RETRY failed Stops, accounting is turned off for the guest; the counter is
            // not reset because no later phase follows.
            radiusClient.setRetry(radiusClient.getRetry() + 1);
            if (radiusClient.getRetry() >= MAX_RETRY) {
                radiusClient.setAcctEnable(false);
            }
        }
    }

    /**
     * Builds the pipeline of each per-record channel used by saveAuthRecords, binding the channel
     * to one AuthRecordDO.
     */
    class RadiusAccountingClientChannelInitializer extends ChannelInitializer<NioDatagramChannel> {
        // 3 seconds
        private static final int READ_TIMEOUT_SECONDS = 3;

        /**
         * The record whose client info the channel's handler updates.
         */
        private AuthRecordDO authRecord;

        RadiusAccountingClientChannelInitializer(AuthRecordDO authRecord) {
            this.authRecord = authRecord;
        }

        protected void initPipeline(NioDatagramChannel ch) throws Exception {
            LOG.debug("Thread name is {}", Thread.currentThread().getName());
            // Order matters: the timeout handler sits first, so three seconds without a read
            // raises an exception that reaches exceptionCaught in the handler added after it.
            ChannelPipeline pipeline = ch.pipeline();
            // 声明超时处理器 并刷新超时时间
            pipeline.addLast(new ReadTimeoutHandler(READ_TIMEOUT_SECONDS));
            // 业务 handler 处理类
            pipeline.addLast(new RadiusAccountingClientHandler(authRecord));
        }

        @Override
        protected void initChannel(NioDatagramChannel ch) throws Exception {
            initPipeline(ch);
        }
    }

    /**
     * Reacts to the outcome of one accounting send: any datagram arriving on the channel counts as
     * the reply, and its content is not decoded here.
     */
    class RadiusAccountingClientHandler extends SimpleChannelInboundHandler<DatagramPacket> {
        private AuthRecordDO authRecord;

        RadiusAccountingClientHandler(AuthRecordDO authRecord) {
            this.authRecord = authRecord;
        }

        /**
         * Closes the channel first, which completes the close future saveAuthRecords waits on. It
         * then advances the phase: Start moves to Interim-Update, Interim-Update records the send
         * time and last-seen second, and Stop turns accounting off. Every branch resets the retry
         * counter.
         */
        protected void handleAccountingReply(ChannelHandlerContext ctx, DatagramPacket byteBuf) throws Exception {
            LOG.debug("Accounting-Reply is received.");
            ctx.close();
            RadiusClientInfoDO radiusClient = authRecord.getRadiusClientInfo();
            if (radiusClient.getAcctPhase() == AccountingPhase.START.getPhase()) {
                radiusClient.setAcctPhase(AccountingPhase.INTERIM_UPDATE.getPhase());
                radiusClient.setRetry(0);
            } else if (radiusClient.getAcctPhase() == AccountingPhase.INTERIM_UPDATE.getPhase()) {
                radiusClient.setInterimUpdateLastTime(TimeUtil.currentSeconds());
                long lastUpTime = clientMtrService.getClientLastSeen(authRecord.getSite(), authRecord.getClientMac());
                radiusClient.setUsedGuestLastUpTime(lastUpTime / 1000L);
                radiusClient.setRetry(0);
            } else if (radiusClient.getAcctPhase() == AccountingPhase.STOP.getPhase()) {
                radiusClient.setRetry(0);
                radiusClient.setAcctEnable(false);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            ctx.close();
            RadiusClientInfoDO radiusClient = authRecord.getRadiusClientInfo();
            LOG.debug("Channel exception when sending Accounting-Request during {}:{}",
                    AccountingPhase.valueOf(radiusClient.getAcctPhase()), cause);
            handleAccountingRetry(authRecord);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception {
            handleAccountingReply(ctx, msg);
        }
    }

    /**
     * Builds the signed Access-Request with the guest's credentials and station details, and the
     * session id that later accounting reuses.
     */
    private AccessRequest buildAccessRequest(AuthInfoBO authInfo, Integer authMode, String nasId,
                                             String accountingNasIp, String keyAcctSessionId) {
        SignedAccessRequest radiusRequest = new SignedAccessRequest(authInfo.getUsername(), authInfo.getPassword());
        // An authMode of 2 selects CHAP; any other value, including null, selects PAP.
        if (authMode != null && authMode == 2) {
            radiusRequest.setAuthProtocol(AccessRequest.AUTH_CHAP);
        } else {
            radiusRequest.setAuthProtocol(AccessRequest.AUTH_PAP);
        }
        // basic attributes service type
        radiusRequest.addAttribute(SERVICE_TYPE, SERVICE_TYPE_VALUE);
        radiusRequest.addAttribute(NAS_IP_ADDRESS, findNasIp(accountingNasIp, authInfo.getAp()));
        // Framed-IP-Address is the client IP taken from the request, which authenticate has
        // already required to be non-empty.
        radiusRequest.addAttribute(FRAMED_IP_ADDRESS, authInfo.getCip());
        // basic attributes station information
        if (!StringUtil.isEmpty(authInfo.getAp())) {
            radiusRequest.addAttribute(CALLED_STATION_ID, authInfo.getAp() + ":" + authInfo.getSsid());
        } else {
            radiusRequest.addAttribute(CALLED_STATION_ID, authInfo.getGateway() + ":" + authInfo.getVid());
        }

        radiusRequest.addAttribute(CALLING_STATION_ID, authInfo.getCid());
        radiusRequest.addAttribute(NAS_IDENTIFIER, nasId);
        radiusRequest.addAttribute(ACCT_SESSION_ID, keyAcctSessionId);

        // optional attributes
        radiusRequest.addAttribute(NAS_PORT_TYPE, NAS_PORT_TYPE_WIRELESS);
        radiusRequest.addAttribute(NAS_PORT, NAS_PORT_VALUE);
        radiusRequest.addAttribute(NAS_PORT_ID, NAS_PORT_ID_VALUE);
        radiusRequest.setSignPacket(true);

        return radiusRequest;
    }

    /**
     * The five steps are independent; each reads one group of reply attributes and writes its own
     * authInfo fields, giving 0 or a default when an attribute is absent.
     */
    private void applyAuthAttributes(AuthInfoBO authInfo, RadiusPacket authResult, PortalSettingPO portalSetting) {
        setSessionEndTime(authInfo, authResult, portalSetting);
        applyIdleTimeout(authInfo, authResult);
        applyInterimInterval(authInfo, authResult);
        applyBandwidthLimits(authInfo, authResult);
        applyTrafficLimits(authInfo, authResult);
    }

    /**
     * The end time is in seconds. Session-Timeout is read as an unsigned 32-bit value, so a raw
     * int of -1 means 4,294,967,295 s rather than a past time. Example: 3600 at second 1,000,000
     * gives 1,003,600.
     */
    private void setSessionEndTime(AuthInfoBO authInfo, RadiusPacket authResult, PortalSettingPO portalSetting) {
        long endTime;
        IntegerAttribute sessionTimeout = (IntegerAttribute) authResult.getAttribute(SESSION_TIMEOUT);
        if (sessionTimeout != null) {
            endTime = TimeUtil.currentSeconds() + Integer.toUnsignedLong(sessionTimeout.getAttributeValueInt());
        } else {
            // 使用配置的认证时长
            AuthTimeoutPO authTimeout = Objects.equals(portalSetting.getAuthType(), PortalAuthTypeEnum.HOTSPOT.getValue())
                    && portalSetting.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.HOTSPOT_RADIUS.getValue()) ?
                    portalSetting.getHotspotRadius().getAuthTimeout() : portalSetting.getAuthTimeout();
            // The configured timeout is in milliseconds and is converted to seconds before being
            // added.
            endTime = TimeUtil.currentSeconds() + AuthTimeoutUtil.toMillis(authTimeout) / 1000L;
        }
        authInfo.setEndTime(endTime);
    }

    /**
     * A received idle timeout is raised to at least 60 s: 30 becomes 60, and 60 or 120 stay as
     * they are. No attribute gives 0.
     */
    private void applyIdleTimeout(AuthInfoBO authInfo, RadiusPacket authResult) {
        IntegerAttribute idleTimeout = (IntegerAttribute) authResult.getAttribute(IDLE_TIMEOUT);
        if (idleTimeout != null) {
            long idleTimeoutValue = Integer.toUnsignedLong(idleTimeout.getAttributeValueInt());
            idleTimeoutValue = idleTimeoutValue > MIN_IDLE_TIMEOUT ? idleTimeoutValue : MIN_IDLE_TIMEOUT;
            authInfo.setIdleTimeout(idleTimeoutValue);
        } else {
            authInfo.setIdleTimeout(0L);
        }
    }

    /**
     * Intervals outside 60 to 86400 s are dropped rather than clamped: 30 and 86401 give 0, while
     * 600 gives 600. No attribute also gives 0.
     */
    private void applyInterimInterval(AuthInfoBO authInfo, RadiusPacket authResult) {
        IntegerAttribute interimInterval = (IntegerAttribute) authResult.getAttribute(ACCT_INTERIM_INTERVAL);
        if (interimInterval != null) {
            long interimIntervalValue = Integer.toUnsignedLong(interimInterval.getAttributeValueInt());
            if (interimIntervalValue >= MIN_INTERIM_INTERVAL && interimIntervalValue <= MAX_INTERIM_INTERVAL) {
                authInfo.setInterimInterval(interimIntervalValue);
            } else {
                authInfo.setInterimInterval(0L);
            }
        } else {
            authInfo.setInterimInterval(0L);
        }
    }

    /**
     * The WISPr values, in bps, are divided by 1024 with integer division: 2,048,000 bps becomes
     * 2000, and anything below 1024 bps becomes 0, the same as no attribute.
     */
    private void applyBandwidthLimits(AuthInfoBO authInfo, RadiusPacket authResult) {
        IntegerAttribute bandwidthMaxDown = (IntegerAttribute) authResult.getAttribute(WISPR_BANDWIDTH_MAX_DOWN);
        if (bandwidthMaxDown != null) {
            long bandwidthMaxDownValue = Integer.toUnsignedLong(bandwidthMaxDown.getAttributeValueInt()) / 1024;
            authInfo.setBandwidthMaxDown(bandwidthMaxDownValue);
        } else {
            authInfo.setBandwidthMaxDown(0L);
        }

        IntegerAttribute bandwidthMaxUp = (IntegerAttribute) authResult.getAttribute(WISPR_BANDWIDTH_MAX_UP);
        if (bandwidthMaxUp != null) {
            long bandwidthMaxUpValue = Integer.toUnsignedLong(bandwidthMaxUp.getAttributeValueInt()) / 1024;
            authInfo.setBandwidthMaxUp(bandwidthMaxUpValue);
        } else {
            authInfo.setBandwidthMaxUp(0L);
        }
    }

    /**
     * Both volume limits are multiplied by 1024 after the unsigned read, so 500 becomes 512,000;
     * the long result cannot overflow even at the 32-bit maximum.
     */
    private void applyTrafficLimits(AuthInfoBO authInfo, RadiusPacket authResult) {
        IntegerAttribute downLimit = (IntegerAttribute) authResult.getAttribute(TPLINK_RECV_LIMIT);
        if (downLimit != null) {
            long downLimitValue = Integer.toUnsignedLong(downLimit.getAttributeValueInt()) * 1024;
            authInfo.setDownLimit(downLimitValue);
        } else {
            authInfo.setDownLimit(0L);
        }

        IntegerAttribute upLimit = (IntegerAttribute) authResult.getAttribute(TPLINK_XMIT_LIMIT);
        if (upLimit != null) {
            long upLimitValue = Integer.toUnsignedLong(upLimit.getAttributeValueInt()) * 1024;
            authInfo.setUpLimit(upLimitValue);
        } else {
            authInfo.setUpLimit(0L);
        }
    }

    /**
     * RADIUS 有远端发来强制下线指令端口注册
     *
     * @param portalSetting 门户配置
     */
    static void registerDisconnectPort(PortalSettingPO portalSetting) {
        // The port is bound only for a portal that has a RADIUS setting with disconnect requests
        // enabled, an id, a profile and a receiver port.
        AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(portalSetting);
        if (portalRadiusSetting == null) {
            return;
        }
        if (!Boolean.TRUE.equals(portalRadiusSetting.getDisconnectReq())) {
            return;
        }
        if (portalSetting.getId() == null) {
            // 不存在 ID 直接返回
            return;
        }

        RadiusProfileDO radiusProfile = portalRadiusSetting.getRadiusProfile();
        if (radiusProfile == null) {
            return;
        }
        if (portalRadiusSetting.getReceiverPort() == null) {
            return;
        }

        int port = portalRadiusSetting.getReceiverPort();
        // The cache is keyed by port. Once any portal holds a port, later portals naming the same
        // port return here and are not added to the cache.
        Map<String, ?> registeredProfile = RadiusProfileCache.getSiteProfiles(port);
        // 指定端口已经注册过
        if (!CollectionUtils.isEmpty(registeredProfile)) {
            return;
        }

        // 操作系统端口已经被占用
        if (SystemUtil.getOccupiedPorts().contains(port)) {
            return;
        }

        // The profile is cached only after a successful bind, so a failed bind leaves nothing
        // recorded and a later call can try again.
        if (DisconnectRequestServer.getInstance().bindPort(port).success()) {
            RadiusProfileCache.putProfile(port, portalSetting.getId(), radiusProfile);
        }
    }

    /**
     * RADIUS 有远端发来强制下线指令端口反注册
     * 只删除绑定关系 当且仅当所有对应该端口的绑定关系都不存在时才注销端口
     *
     * @param portalSetting 门户配置
     */
    public static void unregisterDisconnectPort(PortalSettingPO portalSetting) {
        AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(portalSetting);
        if (portalRadiusSetting == null) {
            return;
        }

        if (!Boolean.TRUE.equals(portalRadiusSetting.getDisconnectReq())) {
            return;
        }

        RadiusProfileDO radiusProfile = portalRadiusSetting.getRadiusProfile();
        if (radiusProfile == null) {
            return;
        }

        int port = portalRadiusSetting.getReceiverPort();
        // Removing this portal's entry first means the check below sees only the other portals
        // still registered on the port.
        RadiusProfileCache.removeProfile(port, portalSetting.getId());
        Map<String, ?> registeredProfiles = RadiusProfileCache.getSiteProfiles(port);
        if (CollectionUtils.isEmpty(registeredProfiles)) {
            DisconnectRequestServer.getInstance().unbindPort(port);
        }
    }

    @Override
    public void stopRadius() {
        if (OmadacType.isCloudBase()) {
            return;
        }
        for (Integer port : RadiusProfileCache.getSiteIds()) {
            DisconnectRequestServer.getInstance().unbindPort(port);
        }
        RadiusProfileCache.clearAll();
    }

    @Override
    public void startRadius() {
        if (OmadacType.isCloudBase()) {
            return;
        }
        List<PortalSettingPO> portalSettings = portalSettingRepoService.listAllPortalSettings();
        DisconnectRequestServer.getInstance().start();
        registerDisconnectPorts(portalSettings);
    }

    /**
     * Also public for direct callers; it repeats the cloud check so they get the same skip, and
     * each setting is registered independently.
     */
    public static void registerDisconnectPorts(List<PortalSettingPO> portalSettings) {
        if (OmadacType.isCloudBase()) {
            return;
        }
        if (CollectionUtils.isEmpty(portalSettings)) {
            return;
        }

        for (PortalSettingPO portalSetting : portalSettings) {
            registerDisconnectPort(portalSetting);
        }
    }

    /**
     * Setter injection for the services that are not field-injected; see the class comment for the
     * required order.
     */
    public void setSsidOverrideService(SsidOverrideService ssidOverrideService) {
        this.ssidOverrideService = ssidOverrideService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

}
