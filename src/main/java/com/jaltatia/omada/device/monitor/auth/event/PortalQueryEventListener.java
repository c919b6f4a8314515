/*
 * Answers a device's portal authorization query: for every client listed in the query it looks up
 * the stored auth record and builds an authorized-user entry. It sends all entries back to the
 * device in one authorization message, then passes the same list to the client monitor service.
 * doProcess unpacks the event and picks the device type, and handleQuery resolves the device and
 * site and chooses the gateway or access-point builder. Both builders share applyRateLimits for
 * bandwidth and data caps, and the auth record and client monitor services come in through the
 * setters, which must run before an event is processed.
 */
package com.jaltatia.omada.device.monitor.auth.event;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.message.body.PortalQueryBody;
import com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser;
import com.jaltatia.omada.device.message.manage.authentication.EapAuthedUser;
import com.jaltatia.omada.device.message.manage.authentication.OsgAuthedUser;
import com.jaltatia.omada.device.message.manage.portalquery.QueryInfo;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.LocalUserEmbedDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Portal auth query event handler
 *
 */
@KeepClassNameAndSetter
public class PortalQueryEventListener extends NetEventHandlerBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(PortalQueryEventListener.class);
    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Set through setAuthRecordRepoService rather than autowired; handleQuery calls it once for
     * every query entry.
     */
    private AuthRecordRepoService authRecordRepoService;
    /**
     * Set through setClientMtrService; handleQuery hands it the finished list after the reply has
     * been sent.
     */
    private ClientMtrService clientMtrService;

    @Override
    protected void doProcess(DeviceEvent event) {
        LOGGER.debug("Portal query listening get one");

        // The message content and its body are cast without a check, so the event must carry a
        // DeviceMessage whose body is a PortalQueryBody.
        DeviceMessage message = (DeviceMessage) event.getMessage().getMessageContent();
        // Plain messages keep this AP default and so get EAP-style entries; only decoded messages
        // report their own type, for example a gateway.
        DeviceTypeEnum deviceType = DeviceTypeEnum.AP;

        if (DecodedDeviceMessage.class.isAssignableFrom(message.getClass())) {
            deviceType = ((DecodedDeviceMessage) message).getDeviceType();
        }

        PortalQueryBody body = (PortalQueryBody) message.getBody();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Receive query info: {}", body);
        }

        // The event's device id serves as the device MAC, both for the repository lookup and as
        // the address of the reply.
        handleQuery(deviceType, event.getDeviceId(), body);
    }

    private void handleQuery(DeviceTypeEnum deviceType, String mac, PortalQueryBody portalQueryBody) {
        DeviceDO device = deviceRepository.findByMac(mac);
        String site = device.getSite();
        // A device without a site stops processing here: nothing is sent to the device and the
        // monitor service is not updated.
        if (site == null) {
            LOGGER.error("Failed to get site of ap {}", mac);
            return;
        }

        List<QueryInfo> queryInfos = portalQueryBody.getQueryInfos();
        List<BaseAuthedUser> authedUsers = new ArrayList<>();

        // An empty query list still goes through: an authorization with no users is sent and the
        // monitor service receives an empty list.
        LOGGER.debug("handleQuery size: {}", queryInfos.size());
        // Both loops run the same record lookup by device, site, client MAC, SSID and VLAN id;
        // only the builder differs, with gateways getting OsgAuthedUser entries and every other
        // type EapAuthedUser entries.
        if (deviceType == DeviceTypeEnum.GATEWAY) {
            for (QueryInfo queryInfo : queryInfos) {
                AuthRecordDO authRecord = authRecordRepoService.findAuthRecordByDevice(device, site,
                        queryInfo.getClientMac(), queryInfo.getSsid(), queryInfo.getVid());
                authedUsers.add(buildOsgUser(authRecord, queryInfo));
            }
        } else {
            for (QueryInfo queryInfo : queryInfos) {
                AuthRecordDO authRecord = authRecordRepoService.findAuthRecordByDevice(device, site,
                        queryInfo.getClientMac(), queryInfo.getSsid(), queryInfo.getVid());
                authedUsers.add(buildEapUser(authRecord, queryInfo));
            }
        }

        // The device is answered before the monitor update, and both receive the same list
        // instance.
        sendAuthorization(authedUsers, mac);
        clientMtrService.updateAuthedUsers(site, authedUsers);
    }

    /**
     * A missing auth record gives result 0 with only the client MAC and the query's VLAN id. A
     * found record gives result 1 plus start and end times and rate limits. Record times are
     * divided by 1000 with integer division, so 1999 becomes 1.
     */
    private BaseAuthedUser buildOsgUser(AuthRecordDO authRecord, QueryInfo queryInfo) {
        OsgAuthedUser authedUser = new OsgAuthedUser();
        if (authRecord == null) {
            authedUser.setAuthedResult(0);
            authedUser.setClientMac(queryInfo.getClientMac());
            authedUser.setVid(queryInfo.getVid());
        } else {
            authedUser.setAuthedResult(1);
            authedUser.setClientMac(queryInfo.getClientMac());
            authedUser.setVid(queryInfo.getVid());
            authedUser.setStartTime(authRecord.getStart() / 1000L);
            authedUser.setEndTime(authRecord.getEnd() / 1000L);
            applyRateLimits(authedUser, authRecord);
        }
        return authedUser;
    }

    /**
     * Unlike the gateway entry, the VLAN id comes from the record's wireless dynamic VLAN instead
     * of the query and falls back to 0, and the query's radio id and SSID are copied. A record
     * whose auth type is MAC_AUTH gets mabUser 1; otherwise the flag is left untouched.
     */
    private EapAuthedUser buildEapUser(AuthRecordDO authRecord, QueryInfo queryInfo) {
        EapAuthedUser authedUser = new EapAuthedUser();
        if (authRecord == null) {
            authedUser.setAuthedResult(0);
            authedUser.setClientMac(queryInfo.getClientMac());
            authedUser.setRadioId(queryInfo.getRadioId());
            authedUser.setSsid(queryInfo.getSsid());
            authedUser.setVid(0);
        } else {
            authedUser.setAuthedResult(1);
            authedUser.setClientMac(queryInfo.getClientMac());
            authedUser.setSsid(queryInfo.getSsid());
            authedUser.setRadioId(queryInfo.getRadioId());

            if (Objects.equals(authRecord.getAuthType(), PortalAuthType.MAC_AUTH.code)) {
                authedUser.setMabUser(1);
            }
            authedUser.setStartTime(authRecord.getStart() / 1000L);
            authedUser.setEndTime(authRecord.getEnd() / 1000L);
            if (authRecord.getWirelessDynamicVlan() != null) {
                authedUser.setVid(authRecord.getWirelessDynamicVlan());
            } else {
                authedUser.setVid(0);
            }
            applyRateLimits(authedUser, authRecord);
        }
        return authedUser;
    }

    /**
     * Fills the up, down and data-usage limits from the first source that applies, in this order:
     * voucher, local user, RADIUS client info for hotspot or external RADIUS records, otherwise
     * all zero. A limit whose enable flag is off is sent as 0.
     */
    private void applyRateLimits(BaseAuthedUser authedUser, AuthRecordDO authRecord) {
        if (authRecord.getVoucher() != null) {
            if (authRecord.getVoucher().getUpLimitEnable()) {
                authedUser.setUpLimit(authRecord.getVoucher().getUpLimit());
            } else {
                authedUser.setUpLimit(0L);
            }

            if (authRecord.getVoucher().getDownLimitEnable()) {
                authedUser.setDownLimit(authRecord.getVoucher().getDownLimit());
            } else {
                authedUser.setDownLimit(0L);
            }

            if (authRecord.getVoucher().getTrafficLimitEnable()) {
                authedUser.setDataUsageLimit(authRecord.getVoucher().getTrafficLimit());
            } else {
                authedUser.setDataUsageLimit(0L);
            }
        } else if (authRecord.getLocalUser() != null) {
            // 本地用户认证, 则用户进行流量控制方式为登陆用户的流控
            LocalUserEmbedDO localUser = authRecord.getLocalUser();
            if (localUser.getUpLimitEnable()) {
                authedUser.setUpLimit(localUser.getUpLimit());
            } else {
                authedUser.setUpLimit(0L);
            }

            if (localUser.getDownLimitEnable()) {
                authedUser.setDownLimit(localUser.getDownLimit());
            } else {
                authedUser.setDownLimit(0L);
            }

            if (localUser.getTrafficLimitEnable()) {
                authedUser.setDataUsageLimit(localUser.getTrafficLimit());
            } else {
                authedUser.setDataUsageLimit(0L);
            }
        } else if (authRecord.getAuthType() == PortalAuthType.HOTSPOT_RADIUS.code
                || authRecord.getAuthType() == PortalAuthType.EXTERNAL_RADIUS.code) {
            // For the two RADIUS auth types with no client info, none of the three limits is set
            // on the entry.
            RadiusClientInfoDO clientInfo = authRecord.getRadiusClientInfo();
            if (clientInfo != null) {
                ClientRateLimitSettingDO rateLimit = clientInfo.getClientRateLimitSetting();
                // A missing rate-limit setting, or one whose enable flag is not TRUE, zeroes all
                // three limits.
                if (rateLimit == null || !Boolean.TRUE.equals(rateLimit.getEnable())) {
                    authedUser.setUpLimit(0L);
                    authedUser.setDownLimit(0L);
                    authedUser.setDataUsageLimit(0L);
                } else {
                    if (Boolean.TRUE.equals(rateLimit.getUpEnable())) {
                        // Unit code 1 passes the limit through and code 2 multiplies it by 1024,
                        // so an up limit of 5 is sent as 5120; any other code sends 0.
                        if (Objects.equals(1, rateLimit.getUpUnit())) {
                            authedUser.setUpLimit(rateLimit.getUpLimit());
                        } else if (Objects.equals(2, rateLimit.getUpUnit())) {
                            authedUser.setUpLimit(rateLimit.getUpLimit() * 1024L);
                        } else {
                            authedUser.setUpLimit(0L);
                        }
                    } else {
                        authedUser.setUpLimit(0L);
                    }

                    if (Boolean.TRUE.equals(rateLimit.getDownEnable())) {
                        // Same unit handling as the up limit: a down limit of 3 with unit code 2
                        // becomes 3072.
                        if (Objects.equals(1, rateLimit.getDownUnit())) {
                            authedUser.setDownLimit(rateLimit.getDownLimit());
                        } else if (Objects.equals(2, rateLimit.getDownUnit())) {
                            authedUser.setDownLimit(rateLimit.getDownLimit() * 1024L);
                        } else {
                            authedUser.setDownLimit(0L);
                        }
                    } else {
                        authedUser.setDownLimit(0L);
                    }
                    // This path carries no traffic cap from the RADIUS setting, so the data usage
                    // limit here is always 0.
                    authedUser.setDataUsageLimit(0L);
                }
            }
        } else {
            authedUser.setUpLimit(0L);
            authedUser.setDownLimit(0L);
            authedUser.setDataUsageLimit(0L);
        }
    }

    /**
     * Wraps every entry in one AuthorizationBody and dispatches it as a MONITOR_PORTAL_AUTH event
     * to the device with the given MAC.
     */
    private void sendAuthorization(List<BaseAuthedUser> authedUsers, String mac) {
        AuthorizationBody body = new AuthorizationBody();
        body.setAuthedUsers(authedUsers);
        LOGGER.debug("Send Portal Auth Message {}", body);
        EventKnocker.knockDevice(EventType.MONITOR_PORTAL_AUTH, AuthorizationBody.class,
                body, mac);
    }

    /**
     * Must be called before the first event reaches handleQuery, which uses this service for every
     * record lookup.
     */
    public void setAuthRecordRepoService(AuthRecordRepoService repoService) {
        this.authRecordRepoService = repoService;
    }

    /**
     * Must be called before the first event, because handleQuery finishes by handing the built
     * entries to this service.
     */
    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }
}
