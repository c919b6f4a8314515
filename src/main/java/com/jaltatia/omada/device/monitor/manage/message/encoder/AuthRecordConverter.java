/*
 * Converts a stored authentication record into the per-client authorization entry a device
 * expects, in an EAP form or a gateway form. Each build method wraps one converted entry in a
 * one-element AuthorizationBody. Both converters set the client MAC, a result flag and a VLAN id,
 * and for valid records also the start and end times. They then call applyLimits, which fills the
 * up, down and data usage limits from the first limit source present on the record. The gateway
 * converter also reads RealTimeClientCache when the record itself carries no VLAN id.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser;
import com.jaltatia.omada.device.message.manage.authentication.EapAuthedUser;
import com.jaltatia.omada.device.message.manage.authentication.OsgAuthedUser;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.LocalUserEmbedDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AuthRecordConverter {

    /**
     * Wraps one record as a single-user authorization body for an EAP.
     */
    public static AuthorizationBody buildEapAuthorization(AuthRecordDO authRecordDO) {
        // A null record yields a null body, not an empty one, so callers must check the result
        // before sending it.
        if (authRecordDO == null) {
            return null;
        }
        // Conversion is delegated to toEapAuthedUser, and the list is sized for the single entry
        // the body always carries.
        EapAuthedUser eapAuthedUser = toEapAuthedUser(authRecordDO);
        List<EapAuthedUser> eapAuthedUserList = new ArrayList<>(1);
        eapAuthedUserList.add(eapAuthedUser);

        AuthorizationBody authorizationBody = new AuthorizationBody();
        authorizationBody.setAuthedUsers(eapAuthedUserList);
        return authorizationBody;
    }

    /**
     * Wraps one record as a single-user authorization body for a gateway.
     */
    public static AuthorizationBody buildOsgAuthorization(AuthRecordDO authRecordDO) {
        if (authRecordDO == null) {
            return null;
        }
        // Mirrors the EAP builder, with toOsgAuthedUser doing the conversion.
        OsgAuthedUser osgAuthedUser = toOsgAuthedUser(authRecordDO);
        List<OsgAuthedUser> osgAuthedUserList = new ArrayList<>(1);
        osgAuthedUserList.add(osgAuthedUser);

        AuthorizationBody authorizationBody = new AuthorizationBody();
        authorizationBody.setAuthedUsers(osgAuthedUserList);
        return authorizationBody;
    }


    /**
     * Times and limits are set only for a valid record. An invalid one is sent with result 0. VID
     * falls back to 0 when there is no wireless dynamic VLAN.
     */
    public static EapAuthedUser toEapAuthedUser(AuthRecordDO authRecordDO) {
        if (authRecordDO == null) {
            return null;
        }

        EapAuthedUser eapAuthedUser = new EapAuthedUser();

        eapAuthedUser.setClientMac(authRecordDO.getClientMac());
        eapAuthedUser.setSsid(authRecordDO.getSsidName());
        eapAuthedUser.setRadioId(authRecordDO.getRadioId());
        // Only Boolean.TRUE counts as valid, so a null valid flag takes the else branch and
        // reports result 0.
        if (Boolean.TRUE.equals(authRecordDO.getValid())) {
            eapAuthedUser.setAuthedResult(1);
            // Stored times are in milliseconds and the device takes seconds, for example 5000
            // becomes 5.
            eapAuthedUser.setStartTime(authRecordDO.getStart() / 1000L);
            eapAuthedUser.setEndTime(authRecordDO.getEnd() / 1000L);

            // MAB logins are flagged so the device can tell them apart.
            if (Objects.equals(authRecordDO.getAuthType(), PortalAuthType.MAC_AUTH.code)) {
                eapAuthedUser.setMabUser(1);
            }

            // applyLimits writes only the up, down and data usage limit fields, so it does not
            // disturb the result, times or MAB flag set above.
            applyLimits(eapAuthedUser, authRecordDO);

        } else {
            // An invalid entry gets no times, no MAB flag and no limit fields. Only the MAC, SSID,
            // radio id, result and VID are filled.
            eapAuthedUser.setAuthedResult(0);
        }
        // The VID is set after both branches, so a wireless dynamic VLAN of 20 gives vid 20 even
        // for an invalid record.
        if (authRecordDO.getWirelessDynamicVlan() != null) {
            eapAuthedUser.setVid(authRecordDO.getWirelessDynamicVlan());
        } else {
            eapAuthedUser.setVid(0);
        }
        return eapAuthedUser;
    }


    /**
     * Unlike the EAP form, the gateway entry carries no SSID, radio id or MAB flag, only the MAC,
     * result, VID, times and limits.
     */
    public static OsgAuthedUser toOsgAuthedUser(AuthRecordDO authRecordDO) {
        if (authRecordDO == null) {
            return null;
        }
        // VID is taken from the record first, then from the cached real-time client. It falls back
        // to 1 when neither has one. An invalid record still carries this VID.
        Integer vid = null;
        if (authRecordDO.getVid() != null) {
            vid = authRecordDO.getVid();
        } else {
            // The cache is consulted only when the record's own VID is null, and it is keyed by
            // site and client MAC. For example, a null record VID and a cached client VID of 10
            // give 10.
            RealTimeClient client = RealTimeClientCache.getClient(authRecordDO.getSite(), authRecordDO.getClientMac());
            if (client != null && client.getVid() != null) {
                vid = client.getVid();
            } else {
                // This covers both a cache miss and a cached client whose VID is null.
                vid = 1;
            }
        }

        OsgAuthedUser osgAuthedUser = new OsgAuthedUser();
        osgAuthedUser.setClientMac(authRecordDO.getClientMac());
        if (Boolean.TRUE.equals(authRecordDO.getValid())) {
            osgAuthedUser.setAuthedResult(1);
            osgAuthedUser.setVid(vid);
            // Times are converted from milliseconds to seconds as in the EAP form, so 60000
            // becomes 60.
            osgAuthedUser.setStartTime(authRecordDO.getStart() / 1000L);
            osgAuthedUser.setEndTime(authRecordDO.getEnd() / 1000L);

            applyLimits(osgAuthedUser, authRecordDO);

        } else {
            osgAuthedUser.setAuthedResult(0);
            osgAuthedUser.setVid(vid);
        }

        return osgAuthedUser;
    }

    /**
     *
     * {@link BaseAuthedUser}中速率限制和流量限制字段的取值都是从{@link AuthRecordDO}的{@link AuthRecordDO#radiusClientInfo}中
     * {@link AuthRecordDO#localUser}或{@link AuthRecordDO#voucher}中获取的。
     *
     * @param authedUser {@link BaseAuthedUser}
     * @param authRecord {@link AuthRecordDO}
     */
    private static void applyLimits(BaseAuthedUser authedUser, AuthRecordDO authRecord) {
        // A voucher takes priority, so a record that also has a local user still gets the
        // voucher's limits.
        if (authRecord.getVoucher() != null) {
            if (Boolean.TRUE.equals(authRecord.getVoucher().getUpLimitEnable())) {
                authedUser.setUpLimit(authRecord.getVoucher().getUpLimit());
            } else {
                authedUser.setUpLimit(0L);
            }
            if (Boolean.TRUE.equals(authRecord.getVoucher().getDownLimitEnable())) {
                authedUser.setDownLimit(authRecord.getVoucher().getDownLimit());
            } else {
                authedUser.setDownLimit(0L);
            }
            if (Boolean.TRUE.equals(authRecord.getVoucher().getTrafficLimitEnable())) {
                authedUser.setDataUsageLimit(authRecord.getVoucher().getTrafficLimit());
            } else {
                authedUser.setDataUsageLimit(0L);
            }
        } else if (authRecord.getLocalUser() != null) {
            // A local user is used only when there is no voucher, and it follows the same
            // enable-flag rules as the voucher branch.
            LocalUserEmbedDO embedDO = authRecord.getLocalUser();
            if (Boolean.TRUE.equals(embedDO.getUpLimitEnable())) {
                authedUser.setUpLimit(embedDO.getUpLimit());
            } else {
                authedUser.setUpLimit(0L);
            }
            if (Boolean.TRUE.equals(embedDO.getDownLimitEnable())) {
                authedUser.setDownLimit(embedDO.getDownLimit());
            } else {
                authedUser.setDownLimit(0L);
            }
            if (Boolean.TRUE.equals(embedDO.getTrafficLimitEnable())) {
                authedUser.setDataUsageLimit(embedDO.getTrafficLimit());
            } else {
                authedUser.setDataUsageLimit(0L);
            }
        } else if (authRecord.getAuthType() == PortalAuthType.HOTSPOT_RADIUS.code || authRecord.getAuthType() == PortalAuthType.EXTERNAL_RADIUS.code) {
            // This branch is reached only for the two RADIUS auth types, and only when the record
            // has neither a voucher nor a local user.
            RadiusClientInfoDO radiusInfo = authRecord.getRadiusClientInfo();

            if (radiusInfo != null) {
                ClientRateLimitSettingDO clientRateLimitSetting = radiusInfo.getClientRateLimitSetting();

                if (clientRateLimitSetting != null && Boolean.TRUE.equals(clientRateLimitSetting.getEnable())) {
                    // Unit 1 is sent as is and unit 2 is multiplied by 1024, for example 10
                    // becomes 10240. Any other unit gives 0.
                    if (Boolean.TRUE.equals(clientRateLimitSetting.getUpEnable())) {
                        // Objects.equals compares the boxed unit without unboxing it, so a null
                        // unit falls through to the else branch and gives 0 instead of throwing.
                        if (Objects.equals(1, clientRateLimitSetting.getUpUnit())) {
                            authedUser.setUpLimit(clientRateLimitSetting.getUpLimit());
                        } else if (Objects.equals(2, clientRateLimitSetting.getUpUnit())) {
                            authedUser.setUpLimit(clientRateLimitSetting.getUpLimit() * 1024L);
                        } else {
                            authedUser.setUpLimit(0L);
                        }
                    } else {
                        authedUser.setUpLimit(0L);
                    }

                    if (Boolean.TRUE.equals(clientRateLimitSetting.getDownEnable())) {
                        if (Objects.equals(1, clientRateLimitSetting.getDownUnit())) {
                            authedUser.setDownLimit(clientRateLimitSetting.getDownLimit());
                        } else if (Objects.equals(2, clientRateLimitSetting.getDownUnit())) {
                            authedUser.setDownLimit(clientRateLimitSetting.getDownLimit() * 1024L);
                        } else {
                            authedUser.setDownLimit(0L);
                        }
                    } else {
                        authedUser.setDownLimit(0L);
                    }

                    // RADIUS sets no traffic quota here, so the data usage limit is always 0 on
                    // this path. When the rate setting is absent or disabled, no limit fields are
                    // set in this branch.
                    authedUser.setDataUsageLimit(0L);
                }
            } else {
                // RADIUS auth without any client info sends all three limits as 0.
                authedUser.setUpLimit(0L);
                authedUser.setDownLimit(0L);
                authedUser.setDataUsageLimit(0L);
            }
        } else {
            // Any other auth type without a voucher or local user, including MAC auth, gets all
            // three limits set to 0.
            authedUser.setUpLimit(0L);
            authedUser.setDownLimit(0L);
            authedUser.setDataUsageLimit(0L);
        }
    }
}
