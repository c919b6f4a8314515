/*
 * Turns a site's stored settings into the configuration messages sent to access points. Most
 * builders are static: each maps one setting object to one message object and returns null when
 * its input is null or out of range. The instance methods also read repositories and
 * ClientSettingCache. buildEapConfigBody is the aggregate entry point: it fetches each site
 * setting, hands it to the matching builder, and logs and skips any that are missing. The
 * collaborators siteSettingRepoService, ssidEncoder and eapServiceSettingEncoder arrive through
 * setters and must be set before buildEapConfigBody runs, because it calls them directly; the
 * repositories are field-autowired.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.portal.SessionDuration;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.manage.config.DstConfig;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.message.manage.config.eap.BandSteering;
import com.jaltatia.omada.device.message.manage.config.eap.DataCollectConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.eap.Led;
import com.jaltatia.omada.device.message.manage.config.eap.LogConfig;
import com.jaltatia.omada.device.message.manage.config.eap.QosConfig;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessAdvConfig;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientControl;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientRateConfig;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientRateLimit;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterGlobal;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.ConfigMesh;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.ConfigTargetIP;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.Mesh;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingInfo;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerGlobal;
import com.jaltatia.omada.device.message.manage.config.portal.PortalConfig;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicy;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicyConfig;
import com.jaltatia.omada.device.message.manage.config.portal.URLPortalFreePolicy;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapServiceSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.IpGroupEncoder;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedWirelessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.QosSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.manager.cache.dst.DstInfo;
import com.jaltatia.omada.manager.repository.client.ClientRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.manager.support.DstUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SiteSettingEncoder {

    /**
     * Used for the per-type debug lines in buildPortalConfig and for the missing-setting warnings
     * and error in buildEapConfigBody.
     */
    private static final Logger logger = LoggerFactory.getLogger(SiteSettingEncoder.class);

    private static final String urlFormat = "%s://%s";
    /**
     * Host and port joined by a colon, e.g. host h with port 8443 gives "h:8443". The %d means the
     * port must be an integer type.
     */
    private static final String hostPortFormat = "%s:%d";

    /**
     * Source of every per-site setting object read by buildEapConfigBody. It is set through
     * setSiteSettingRepoService, not autowired.
     */
    private SiteSettingRepoService siteSettingRepoService;

    /**
     * Supplies the MAC filter list and the scheduler list that buildEapConfigBody adds to the
     * body.
     */
    private SsidEncoder ssidEncoder;

    /**
     * Converts the SNMP and SSH settings in buildEapConfigBody, including when those settings are
     * null.
     */
    private EapServiceSettingEncoder eapServiceSettingEncoder;

    /**
     * Read by buildEapConfigBody to load every IP-port group of the site.
     */
    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;

    /**
     * Read by buildEapConfigBody to load every IP group of the site.
     */
    @Autowired
    private IPGroupRepository ipGroupRepository;

    /**
     * Queried by buildPortalFreePolicyConfig for the site-level free auth policies.
     */
    @Autowired
    private FreeAuthPolicyRepository freeAuthPolicyRepository;

    /**
     * Resolves the rate limit profile that a client setting refers to by id, within the same site.
     */
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;

    /**
     * Read by buildSiteDstConfig to get the site's DST and time zone.
     */
    @Autowired
    private SiteRepository siteRepository;

    private ClientRepoService clientRepoService;

    /**
     * Both passwords go through AesUtil.encryptString; usernames are sent as given.
     */
    public static UserAccountConfig buildUserAccountConfig(String curUsername, String curPassword, String newName, String newPassword) {
        UserAccountConfig userAccountConfig = new UserAccountConfig();
        userAccountConfig.setNewUsername(newName);
        userAccountConfig.setNewPassword(AesUtil.encryptString(newPassword));
        userAccountConfig.setCurUsername(curUsername);
        userAccountConfig.setCurPassword(AesUtil.encryptString(curPassword));
        return userAccountConfig;
    }

    /**
     * Radio 0 reads the fields suffixed 24 and radio 1 the fields suffixed 5; any other radio
     * returns null. The station and AP EDCA lists must each hold exactly 16 integers, or null is
     * returned and the partly filled config is dropped. qosSetting itself must not be null.
     */
    public static QosConfig buildQosConfig(QosSettingDO qosSetting, int radio) {

        QosConfig qosConfig = new QosConfig();

        // The radio id is set before the switch, but it only reaches the caller when the radio is
        // 0 or 1 and both lists pass the size checks.
        qosConfig.setRadioId(radio);
        switch (radio) {
            case 0:
                qosConfig.setNoAckEnable(qosSetting.getNoAcknowledgement24());
                qosConfig.setWmmEnable(qosSetting.getWmmEnable24());
                qosConfig.setUapsdEnable(qosSetting.getDeliveryEnable24());

                List<Integer> staParams24 = qosSetting.getStationEdcaParams24();
                // Both lists are checked before any copying, so a 12-entry station list returns
                // null even when the AP list is valid.
                if (staParams24 == null || staParams24.size() != 16) {
                    return null;
                }
                List<Integer> apParams24 = qosSetting.getApEdcaParams24();
                if (apParams24 == null || apParams24.size() != 16) {
                    return null;
                }

                // The list is read as four groups of four, in the order Vo, Vi, Be, Bk. Each group
                // holds Aifs, CwMin, CwMax, then TxopLimit. Index 4*group+slot picks a value, e.g.
                // index 9 = 4*2+1 is the Be CwMin.
                qosConfig.setStaVoAifs(staParams24.get(0));
                qosConfig.setStaVoCwMin(staParams24.get(1));
                qosConfig.setStaVoCwMax(staParams24.get(2));
                qosConfig.setStaVoTxopLimit(staParams24.get(3));
                qosConfig.setStaViAifs(staParams24.get(4));
                qosConfig.setStaViCwMin(staParams24.get(5));
                qosConfig.setStaViCwMax(staParams24.get(6));
                qosConfig.setStaViTxopLimit(staParams24.get(7));
                qosConfig.setStaBeAifs(staParams24.get(8));
                qosConfig.setStaBeCwMin(staParams24.get(9));
                qosConfig.setStaBeCwMax(staParams24.get(10));
                qosConfig.setStaBeTxopLimit(staParams24.get(11));
                qosConfig.setStaBkAifs(staParams24.get(12));
                qosConfig.setStaBkCwMin(staParams24.get(13));
                qosConfig.setStaBkCwMax(staParams24.get(14));
                qosConfig.setStaBkTxopLimit(staParams24.get(15));

                // The AP list has the same 16-slot layout, except that the fourth slot of each
                // group goes to MaxBurst instead of TxopLimit.
                qosConfig.setApVoAifs(apParams24.get(0));
                qosConfig.setApVoCwMin(apParams24.get(1));
                qosConfig.setApVoCwMax(apParams24.get(2));
                qosConfig.setApVoMaxBurst(apParams24.get(3));
                qosConfig.setApViAifs(apParams24.get(4));
                qosConfig.setApViCwMin(apParams24.get(5));
                qosConfig.setApViCwMax(apParams24.get(6));
                qosConfig.setApViMaxBurst(apParams24.get(7));
                qosConfig.setApBeAifs(apParams24.get(8));
                qosConfig.setApBeCwMin(apParams24.get(9));
                qosConfig.setApBeCwMax(apParams24.get(10));
                qosConfig.setApBeMaxBurst(apParams24.get(11));
                qosConfig.setApBkAifs(apParams24.get(12));
                qosConfig.setApBkCwMin(apParams24.get(13));
                qosConfig.setApBkCwMax(apParams24.get(14));
                qosConfig.setApBkMaxBurst(apParams24.get(15));
                break;
            case 1:
                qosConfig.setNoAckEnable(qosSetting.getNoAcknowledgement5());
                qosConfig.setWmmEnable(qosSetting.getWmmEnable5());
                qosConfig.setUapsdEnable(qosSetting.getDeliveryEnable5());

                // Same two size checks as radio 0, applied to the 5 lists.
                List<Integer> staParams5 = qosSetting.getStationEdcaParams5();
                if (staParams5 == null || staParams5.size() != 16) {
                    return null;
                }
                List<Integer> apParams5 = qosSetting.getApEdcaParams5();
                if (apParams5 == null || apParams5.size() != 16) {
                    return null;
                }

                // Same index layout as radio 0: four groups of four, in the order Vo, Vi, Be, Bk.
                qosConfig.setStaVoAifs(staParams5.get(0));
                qosConfig.setStaVoCwMin(staParams5.get(1));
                qosConfig.setStaVoCwMax(staParams5.get(2));
                qosConfig.setStaVoTxopLimit(staParams5.get(3));
                qosConfig.setStaViAifs(staParams5.get(4));
                qosConfig.setStaViCwMin(staParams5.get(5));
                qosConfig.setStaViCwMax(staParams5.get(6));
                qosConfig.setStaViTxopLimit(staParams5.get(7));
                qosConfig.setStaBeAifs(staParams5.get(8));
                qosConfig.setStaBeCwMin(staParams5.get(9));
                qosConfig.setStaBeCwMax(staParams5.get(10));
                qosConfig.setStaBeTxopLimit(staParams5.get(11));
                qosConfig.setStaBkAifs(staParams5.get(12));
                qosConfig.setStaBkCwMin(staParams5.get(13));
                qosConfig.setStaBkCwMax(staParams5.get(14));
                qosConfig.setStaBkTxopLimit(staParams5.get(15));

                qosConfig.setApVoAifs(apParams5.get(0));
                qosConfig.setApVoCwMin(apParams5.get(1));
                qosConfig.setApVoCwMax(apParams5.get(2));
                qosConfig.setApVoMaxBurst(apParams5.get(3));
                qosConfig.setApViAifs(apParams5.get(4));
                qosConfig.setApViCwMin(apParams5.get(5));
                qosConfig.setApViCwMax(apParams5.get(6));
                qosConfig.setApViMaxBurst(apParams5.get(7));
                qosConfig.setApBeAifs(apParams5.get(8));
                qosConfig.setApBeCwMin(apParams5.get(9));
                qosConfig.setApBeCwMax(apParams5.get(10));
                qosConfig.setApBeMaxBurst(apParams5.get(11));
                qosConfig.setApBkAifs(apParams5.get(12));
                qosConfig.setApBkCwMin(apParams5.get(13));
                qosConfig.setApBkCwMax(apParams5.get(14));
                qosConfig.setApBkMaxBurst(apParams5.get(15));
                break;
            // Any radio other than 0 or 1 gives no config.
            default:
                return null;
        }

        return qosConfig;
    }

    /**
     * A null setting gives null; the LogConfig built just before that check is discarded. Mail and
     * log-server flags are always sent as false.
     */
    public static LogConfig buildLogConfig(LogSettingDO logSetting) {

        LogConfig logConfig = new LogConfig();
        if (logSetting == null) {
            return null;
        }
        logConfig.setMailEnable(false);
        logConfig.setLogServerEnable(false);
        // Boolean.TRUE.equals treats null as false. The server address, port and client-detail
        // flag are copied only when both serverEnable and logClientDetailLS are TRUE. With the
        // server enabled but detail off, none of the three is sent.
        if (Boolean.TRUE.equals(logSetting.getServerEnable()) && Boolean.TRUE.equals(logSetting.getLogClientDetailLS())) {
            logConfig.setLogClientDetailLS(logSetting.getLogClientDetailLS());
            logConfig.setLogServerIp(logSetting.getLogServerIp());
            logConfig.setLogServerPort(logSetting.getLogServerPort());
        }

        return logConfig;
    }

    /**
     * The setting must carry non-null authTimeout and portalCustomize, because both are read for
     * every auth type. Each auth type also needs its own sub-object, e.g. externalPortal for
     * EXTERNAL_PORTAL_SERVER. The ssids list is attached to the config unchanged.
     */
    public static PortalConfig buildPortalConfig(PortalSettingPO portalSetting, List<String> ssids) {

        PortalConfig portalConfig = new PortalConfig();
        // A null from resolve is the only reason this method returns null.
        PortalAuthTypeEnum authType = PortalAuthTypeEnum.resolve(portalSetting.getAuthType());
        if (authType == null) {
            return null;
        }
        switch (authType) {
            case NO_AUTH:
                logger.debug("build portal config type: {}", PortalAuthTypeEnum.NO_AUTH);
                portalConfig.setAuthType(authType.getValue());
                break;
            case SIMPLE_PASSWORD:
                logger.debug("build portal config type: {}", PortalAuthTypeEnum.SIMPLE_PASSWORD);
                portalConfig.setAuthType(authType.getValue());
                // The simple password is copied as stored; unlike buildUserAccountConfig, it does
                // not go through AesUtil here.
                portalConfig.setPassword(portalSetting.getSimplePassword().getPassword());
                break;
            case EXTERNAL_RADIUS:
                logger.debug("build portal config type: {}", PortalAuthTypeEnum.EXTERNAL_RADIUS);
                portalConfig.setAuthType(authType.getValue());
                // Only the RADIUS server IP of the referenced profile is sent here. The
                // portal-custom handling for this type follows after the timeout fields.
                portalConfig.setRadiusServer(portalSetting.getExternalRadius().getRadiusProfile().getRadiusServerIp());
                break;
            case EXTERNAL_PORTAL_SERVER:
                logger.debug("build portal config type: {}", PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER);
                portalConfig.setAuthType(authType.getValue());
                ExternalPortalSettingPO externalPortalSetting = portalSetting.getExternalPortal();
                String portalServer;
                if (Objects.equals(1, externalPortalSetting.getHostType())) {
                    portalServer = String.format(Locale.ROOT, hostPortFormat, externalPortalSetting.getServerIp(), externalPortalSetting.getServerPort());
                } else {
                    portalServer = String.format(Locale.ROOT, urlFormat,
                            externalPortalSetting.getServerUrlScheme(), externalPortalSetting.getServerUrl());
                }
                portalConfig.setExternalPortalServer(portalServer);
                break;
            case FACEBOOK:
                logger.debug("build portal config type: {}", PortalAuthTypeEnum.FACEBOOK);
                portalConfig.setAuthType(PortalAuthTypeEnum.FACEBOOK.getValue());
                break;
            case HOTSPOT:
                logger.debug("build portal config type: {}", PortalAuthTypeEnum.HOTSPOT);
                // HOTSPOT goes out with the NO_AUTH value, so in this message the two types look
                // the same.
                portalConfig.setAuthType(PortalAuthTypeEnum.NO_AUTH.getValue());
                break;
            default:
                // Reached only for enum constants without a case above; the raw stored value is
                // passed through.
                portalConfig.setAuthType(portalSetting.getAuthType());
        }
        // The timeout value is always copied. The custom fields below are filled only when it
        // equals SessionDuration.CUSTOM_TIMEOUT.
        portalConfig.setAuthTimeout(portalSetting.getAuthTimeout().getAuthTimeout());

        AuthTimeoutPO authTimeout = portalSetting.getAuthTimeout();
        // intValue unboxes the timeout, so it must not be null.
        if (authTimeout.getAuthTimeout().intValue() == SessionDuration.CUSTOM_TIMEOUT) {
            // Unit 1 fills the minute field, 2 the hour field and 3 the day field, e.g. unit 2
            // with custom value 5 sets portalHour to 5. Any other unit leaves all three unset. The
            // unit must not be null, since the switch unboxes it.
            switch (authTimeout.getCustomTimeoutUnit()) {
                case 1:
                    portalConfig.setPortalMin(authTimeout.getCustomTimeout());
                    break;
                case 2:
                    portalConfig.setPortalHour(authTimeout.getCustomTimeout());
                    break;
                case 3:
                    portalConfig.setPortalDay(authTimeout.getCustomTimeout());
                    break;
            }
        }
        portalConfig.setHttpsRedirectEnable(portalSetting.getHttpsRedirectEnable());
        // Only landing page 2 turns on redirect, with the URL built from the landing scheme and
        // URL. Other values leave redirect and redirectUrl unset.
        if (Objects.equals(2, portalSetting.getLandingPage())) {
            portalConfig.setRedirect(true);
            portalConfig.setRedirectUrl(String.format(Locale.ROOT, urlFormat, portalSetting.getLandingUrlScheme(), portalSetting.getLandingUrl()));
        }
        // This compares the raw stored auth type, not the resolved enum, with the EXTERNAL_RADIUS
        // value.
        if (Objects.equals(portalSetting.getAuthType(), PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue())) {
            ExternalRadiusSettingPO externalRadius = portalSetting.getExternalRadius();
            // portalCustom 1 uses the local page with the terms of service. portalCustom 2 points
            // the device at the external auth server URL. Any other value leaves all auth-server
            // fields unset.
            switch (portalSetting.getExternalRadius().getPortalCustom()) {
                case 1:
                    portalConfig.setAuthServerType(0);
                    portalConfig.setPortalUseTerm(portalSetting.getPortalCustomize().getTermsOfService());
                    portalConfig.setPortalAccept(true);
                    break;
                case 2:
                    portalConfig.setAuthServerType(1);
                    portalConfig.setExtAuthServer(String.format(Locale.ROOT, urlFormat, externalRadius.getExternalUrlScheme(), externalRadius.getExternalUrl()));
            }
        } else {
            // Every other auth type uses the local page: auth server type 0, the terms of service,
            // and accept set to true.
            portalConfig.setAuthServerType(0);
            portalConfig.setPortalUseTerm(portalSetting.getPortalCustomize().getTermsOfService());
            portalConfig.setPortalAccept(true);
        }
        portalConfig.setSsidList(ssids);
        return portalConfig;
    }

    /**
     * true is sent as 1 and false as 0.
     */
    public static DataCollectConfig buildDataCollectConfig(boolean enable) {
        DataCollectConfig dataCollectConfig = new DataCollectConfig();
        dataCollectConfig.setEnable(enable ? 1 : 0);
        return dataCollectConfig;
    }

    /**
     * Merges three sources into one config. The site-level free auth policies from the repository
     * are always included. Pre-auth and free-client policies are included only when their enable
     * flag is TRUE. Each policy goes to the URL list when its type is 2 and to the data list
     * otherwise. Returns null for null access control, or when both lists end up empty.
     */
    public PortalFreePolicyConfig buildPortalFreePolicyConfig(PortalAccessControlPO accessControl, String site) {
        if (accessControl == null) {
            return null;
        }

        // The repository receives the list [2, 1]. The split below uses getType, a separate field
        // from the policy type the builders copy.
        List<FreeAuthPolicyPO> freePolicies = freeAuthPolicyRepository.findBySiteAndPolicyTypeIn(
                site, Lists.newArrayList(2, 1));
        List<FreeAuthPolicyPO> preAuthPolicies = accessControl.getPreAuthAccessPolicies();
        List<FreeAuthPolicyPO> freeClientPolicies = accessControl.getFreeAuthClientPolicies();

        List<URLPortalFreePolicy> urlPolicies = new ArrayList<>();
        List<PortalFreePolicy> dataPolicies = new ArrayList<>();

        // Site-level policies are added regardless of the access-control enable flags.
        if (!CollectionUtils.isEmpty(freePolicies)) {
            for (FreeAuthPolicyPO policy : freePolicies) {
                if (Objects.equals(policy.getType(), 2)) {
                    urlPolicies.add(buildUrlPortalFreePolicy(policy, OperationType.ADD, true));
                } else {
                    dataPolicies.add(buildPortalFreePolicy(policy, OperationType.ADD, true));
                }
            }
        }

        // A null or FALSE enable flag skips the list even when it has entries.
        if (Boolean.TRUE.equals(accessControl.getPreAuthAccessEnable()) && !CollectionUtils.isEmpty(preAuthPolicies)) {
            for (FreeAuthPolicyPO policy : preAuthPolicies) {
                if (Objects.equals(policy.getType(), 2)) {
                    urlPolicies.add(buildUrlPortalFreePolicy(policy, OperationType.ADD, true));
                } else {
                    dataPolicies.add(buildPortalFreePolicy(policy, OperationType.ADD, true));
                }
            }
        }

        if (Boolean.TRUE.equals(accessControl.getFreeAuthClientEnable()) && !CollectionUtils.isEmpty(freeClientPolicies)) {
            for (FreeAuthPolicyPO policy : freeClientPolicies) {
                if (Objects.equals(policy.getType(), 2)) {
                    urlPolicies.add(buildUrlPortalFreePolicy(policy, OperationType.ADD, true));
                } else {
                    dataPolicies.add(buildPortalFreePolicy(policy, OperationType.ADD, true));
                }
            }
        }

        // Only non-empty lists are set. For example, a single type-2 site policy and nothing else
        // yields a config whose URL list has one entry and whose data list is unset.
        PortalFreePolicyConfig portalFreePolicyConfig = null;
        if (!urlPolicies.isEmpty()) {
            portalFreePolicyConfig = new PortalFreePolicyConfig();
            portalFreePolicyConfig.setURLPortalFreePolicy(urlPolicies);
        }
        if (!dataPolicies.isEmpty()) {
            if (portalFreePolicyConfig == null) {
                portalFreePolicyConfig = new PortalFreePolicyConfig();
            }
            portalFreePolicyConfig.setPortalFreePolicy(dataPolicies);
        }
        return portalFreePolicyConfig;
    }

    /**
     * Accepts types 1, 3 and 4; null input or any other type gives null. operationType must be
     * non-null, since its value is read. The name is always "portalFreePolicy", and the wire type
     * comes from getPolicyType, not getType.
     */
    public static PortalFreePolicy buildPortalFreePolicy(FreeAuthPolicyPO po, OperationType operationType, boolean enable) {
        if (po == null){
            return null;
        }
        Integer type = po.getType();
        if (!(Objects.equals(1, type)
                || Objects.equals(3, type)
                || Objects.equals(4, type))) {
            return null;
        }
        PortalFreePolicy freePolicy = new PortalFreePolicy();
        freePolicy.setId(po.getEntryId());
        freePolicy.setEnable(enable);
        freePolicy.setName("portalFreePolicy");
        freePolicy.setOperation(operationType.getValue());
        freePolicy.setType(po.getPolicyType());
        // Type 1 matches on destination IP and the stored subnet mask.
        if (Objects.equals(1, type)) {
            freePolicy.setDstIp(po.getIp());
            freePolicy.setDstMask(po.getSubnetMask());
        } else if (Objects.equals(3, type)) {
            // Type 3 matches on the client source IP with a fixed mask of 32, instead of a stored
            // mask.
            freePolicy.setSrcIp(po.getClientIp());
            freePolicy.setSrcMask(32);
        } else {
            // Only type 4 reaches here, given the guard above; it matches on the client MAC.
            freePolicy.setSrcMac(po.getClientMac());
        }
        return freePolicy;
    }

    /**
     * Counterpart of buildPortalFreePolicy for type 2 only: the same id, enable, name, operation
     * and policy-type fields, plus the URL. Any other type or a null input gives null.
     */
    public static URLPortalFreePolicy buildUrlPortalFreePolicy(FreeAuthPolicyPO po, OperationType operationType, boolean enable) {
        if (po == null){
            return null;
        }
        Integer type = po.getType();
        if (!Objects.equals(2, type)) {
            return null;
        }
        URLPortalFreePolicy freePolicy = new URLPortalFreePolicy();
        freePolicy.setId(po.getEntryId());
        freePolicy.setEnable(enable);
        freePolicy.setName("portalFreePolicy");
        freePolicy.setOperation(operationType.getValue());
        freePolicy.setType(po.getPolicyType());
        freePolicy.setUrl(po.getUrl());
        return freePolicy;
    }

    /**
     * Radios other than 0 and 1, and a null setting, give null. Besides copying the scalar fields
     * for the chosen band, it decodes two integer bitmaps: basicRate into the BRate flags and
     * supportRate into the Rate flags.
     */
    public static WirelessAdvConfig buildWirelessAdvConfig(AdvancedWirelessSettingDO advancedWirelessSettingDO, int radioId) {
        if (!(radioId == 0 || radioId == 1)) {
            return null;
        }

        if (advancedWirelessSettingDO == null) {
            return null;
        }
        WirelessAdvConfig wirelessAdvConfig = new WirelessAdvConfig();

        wirelessAdvConfig.setRadioId(radioId);

        // Reused for both bitmaps. After each step levelN holds the bitmap shifted right by N
        // bits.
        Integer level1;
        Integer level2;
        Integer level3;
        Integer level4;
        Integer level5;
        Integer level6;
        Integer level7;
        Integer level8;
        Integer level9;
        Integer level10;

        // each rate flag is one bit of the bitmap, lowest bit first
        switch (radioId) {
            case 0:
                wirelessAdvConfig.setBeaconInterval(advancedWirelessSettingDO.getBeaconInterval2g());
                wirelessAdvConfig.setDtimPeriod(advancedWirelessSettingDO.getDtimPeriod2g());
                wirelessAdvConfig.setFragThreshold(advancedWirelessSettingDO.getFragmentationThreshold2g());
                wirelessAdvConfig.setAirtimeFairness(advancedWirelessSettingDO.getAirtimeFairness2g());
                wirelessAdvConfig.setMcsIndex(advancedWirelessSettingDO.getMcsIndex2g());
                wirelessAdvConfig.setRtsThreshold(advancedWirelessSettingDO.getRtsThreshold2g());
                Integer basicRate2g = advancedWirelessSettingDO.getBasicRate2g();

                Integer supportRate2g = advancedWirelessSettingDO.getSupportRate2g();
                // A null bitmap leaves every BRate flag unset rather than zero.
                if (basicRate2g != null) {
                    // Bit 0 goes to BRate54 and bit 11 to BRate1. For example, 5 (binary 101) sets
                    // BRate54 and BRate36 to 1 and every other flag to 0.
                    wirelessAdvConfig.setBRate54(basicRate2g % 2);
                    level1 = basicRate2g / 2;

                    wirelessAdvConfig.setBRate48(level1 % 2);
                    level2 = level1 / 2;

                    wirelessAdvConfig.setBRate36(level2 % 2);
                    level3 = level2 / 2;

                    wirelessAdvConfig.setBRate24(level3 % 2);
                    level4 = level3 / 2;

                    wirelessAdvConfig.setBRate18(level4 % 2);
                    level5 = level4 / 2;

                    wirelessAdvConfig.setBRate12(level5 % 2);
                    level6 = level5 / 2;

                    wirelessAdvConfig.setBRate11(level6 % 2);
                    level7 = level6 / 2;

                    wirelessAdvConfig.setBRate9(level7 % 2);
                    level8 = level7 / 2;

                    wirelessAdvConfig.setBRate6(level8 % 2);
                    level9 = level8 / 2;

                    wirelessAdvConfig.setBRate5(level9 % 2);
                    level10 = level9 / 2;

                    wirelessAdvConfig.setBRate2(level10 % 2);
                    // level10/2 % 2 reads bit 11. Bits above 11 are ignored, so 4096 sets every
                    // flag to 0.
                    wirelessAdvConfig.setBRate1(level10 / 2 % 2);
                }
                // Same decoding for the supported-rate bitmap. A null value leaves the Rate flags
                // unset.
                if (supportRate2g != null) {

                    wirelessAdvConfig.setRate54(supportRate2g % 2);
                    level1 = supportRate2g / 2;

                    wirelessAdvConfig.setRate48(level1 % 2);
                    level2 = level1 / 2;

                    wirelessAdvConfig.setRate36(level2 % 2);
                    level3 = level2 / 2;

                    wirelessAdvConfig.setRate24(level3 % 2);
                    level4 = level3 / 2;

                    wirelessAdvConfig.setRate18(level4 % 2);
                    level5 = level4 / 2;

                    wirelessAdvConfig.setRate12(level5 % 2);
                    level6 = level5 / 2;

                    wirelessAdvConfig.setRate11(level6 % 2);
                    level7 = level6 / 2;

                    wirelessAdvConfig.setRate9(level7 % 2);
                    level8 = level7 / 2;

                    wirelessAdvConfig.setRate6(level8 % 2);
                    level9 = level8 / 2;

                    wirelessAdvConfig.setRate5(level9 % 2);
                    level10 = level9 / 2;

                    wirelessAdvConfig.setRate2(level10 % 2);
                    wirelessAdvConfig.setRate1(level10 / 2 % 2);
                }
                break;
            case 1:
                // Same field copies and bit decoding as radio 0, read from the 5g getters.
                wirelessAdvConfig.setBeaconInterval(advancedWirelessSettingDO.getBeaconInterval5g());
                wirelessAdvConfig.setDtimPeriod(advancedWirelessSettingDO.getDtimPeriod5g());
                wirelessAdvConfig.setFragThreshold(advancedWirelessSettingDO.getFragmentationThreshold5g());
                wirelessAdvConfig.setAirtimeFairness(advancedWirelessSettingDO.getAirtimeFairness5g());
                wirelessAdvConfig.setMcsIndex(advancedWirelessSettingDO.getMcsIndex5g());
                wirelessAdvConfig.setRtsThreshold(advancedWirelessSettingDO.getRtsThreshold5g());
                Integer basicRate5g = advancedWirelessSettingDO.getBasicRate5g();

                Integer supportRate5g = advancedWirelessSettingDO.getSupportRate5g();
                if (basicRate5g != null) {

                    wirelessAdvConfig.setBRate54(basicRate5g % 2);
                    level1 = basicRate5g / 2;

                    wirelessAdvConfig.setBRate48(level1 % 2);
                    level2 = level1 / 2;

                    wirelessAdvConfig.setBRate36(level2 % 2);
                    level3 = level2 / 2;

                    wirelessAdvConfig.setBRate24(level3 % 2);
                    level4 = level3 / 2;

                    wirelessAdvConfig.setBRate18(level4 % 2);
                    level5 = level4 / 2;

                    wirelessAdvConfig.setBRate12(level5 % 2);
                    level6 = level5 / 2;

                    wirelessAdvConfig.setBRate11(level6 % 2);
                    level7 = level6 / 2;

                    wirelessAdvConfig.setBRate9(level7 % 2);
                    level8 = level7 / 2;

                    wirelessAdvConfig.setBRate6(level8 % 2);
                    level9 = level8 / 2;

                    wirelessAdvConfig.setBRate5(level9 % 2);
                    level10 = level9 / 2;

                    wirelessAdvConfig.setBRate2(level10 % 2);
                    wirelessAdvConfig.setBRate1(level10 / 2 % 2);
                }
                if (supportRate5g != null) {

                    wirelessAdvConfig.setRate54(supportRate5g % 2);
                    level1 = supportRate5g / 2;
                    wirelessAdvConfig.setRate48(level1 % 2);
                    level2 = level1 / 2;

                    wirelessAdvConfig.setRate36(level2 % 2);
                    level3 = level2 / 2;

                    wirelessAdvConfig.setRate24(level3 % 2);
                    level4 = level3 / 2;

                    wirelessAdvConfig.setRate18(level4 % 2);
                    level5 = level4 / 2;

                    wirelessAdvConfig.setRate12(level5 % 2);
                    level6 = level5 / 2;

                    wirelessAdvConfig.setRate11(level6 % 2);
                    level7 = level6 / 2;

                    wirelessAdvConfig.setRate9(level7 % 2);
                    level8 = level7 / 2;

                    wirelessAdvConfig.setRate6(level8 % 2);
                    level9 = level8 / 2;

                    wirelessAdvConfig.setRate5(level9 % 2);
                    level10 = level9 / 2;

                    wirelessAdvConfig.setRate2(level10 % 2);
                    wirelessAdvConfig.setRate1(level10 / 2 % 2);
                }
                break;
            // The guard at the top already limits radioId to 0 or 1, so this branch is never
            // taken.
            default:
                break;
        }
        return wirelessAdvConfig;
    }

    /**
     * enable is sent as the string "on" or "off". locate is passed through, so a null Boolean
     * stays null.
     */
    public static Led buildLed(boolean enable, Boolean locate) {

        Led led = new Led();
        led.setEnable(enable ? "on" : "off");
        led.setLocate(locate);
        return led;
    }

    public static MacFilterGlobal buildMacFilterGlobal(boolean enable) {

        MacFilterGlobal macFilterGlobal = new MacFilterGlobal();
        macFilterGlobal.setEnable(enable);
        return macFilterGlobal;
    }

    /**
     * Only the exact, case-sensitive string "SSID" gives mode 0; every other value gives 1.
     * globalMode must not be null, since equals is called on it.
     */
    public static SchedulerGlobal buildSchedulerGlobal(boolean enable, String globalMode) {

        SchedulerGlobal schedulerGlobal = new SchedulerGlobal();
        schedulerGlobal.setEnable(enable);
        schedulerGlobal.setMode(globalMode.equals("SSID") ? 0 : 1);
        return schedulerGlobal;
    }

    /**
     * Copies the enable flag and the three thresholds unchanged. A null setting gives null.
     */
    public static BandSteering buildBandSteering(BandSteeringDO bandSteeringSetting) {
        if (bandSteeringSetting == null) {
            return null;
        }
        BandSteering bandSteering = new BandSteering();
        bandSteering.setEnable(bandSteeringSetting.getEnable());
        bandSteering.setConnectionThreshold(bandSteeringSetting.getConnectionThreshold());
        bandSteering.setDifferenceThreshold(bandSteeringSetting.getDifferenceThreshold());
        bandSteering.setMaxFailures(bandSteeringSetting.getMaxFailures());
        return bandSteering;
    }

    /**
     * Like buildLogConfig, but gated only on the enable flag. Once enabled, host, port and the
     * more-client-log flag are copied even when that flag is false.
     */
    public static LogConfig buildRemoteLogConfig(RemoteLogSettingDO setting) {
        if (setting == null) {
            return null;
        }
        LogConfig logConfig = new LogConfig();
        logConfig.setMailEnable(false);
        logConfig.setLogServerEnable(false);
        if (Boolean.TRUE.equals(setting.getEnable())) {
            logConfig.setLogClientDetailLS(setting.getMoreClientLog());
            logConfig.setLogServerIp(setting.getHost());
            logConfig.setLogServerPort(setting.getPort());
        }

        return logConfig;
    }

    /**
     * Each flag becomes 1 only when it is TRUE; null and FALSE both become 0.
     */
    public static IssuedRoamingInfo buildIssuedRoamingInfo(RoamingSettingDO setting) {
        if (setting == null) {
            return null;
        }
        IssuedRoamingInfo issuedRoamingInfo = new IssuedRoamingInfo();
        issuedRoamingInfo.setFastRoaming(Boolean.TRUE.equals(setting.getFastRoamingEnable()) ? 1 : 0);
        issuedRoamingInfo.setAiRoaming(Boolean.TRUE.equals(setting.getAiRoamingEnable()) ? 1 : 0);
        issuedRoamingInfo.setDualBand11kReport(Boolean.TRUE.equals(setting.getDualBand11kReportEnable()) ? 1 : 0);
        issuedRoamingInfo.setForceDisassociation(Boolean.TRUE.equals(setting.getForceDisassociationEnable()) ? 1 : 0);
        return issuedRoamingInfo;
    }

    /**
     * Applies the same radio guard as buildWirelessAdvConfig, but sets no rate bitmaps.
     * buildEapConfigBody fills these values from the beacon-control and airtime-fairness settings.
     */
    public static WirelessAdvConfig buildWirelessAdvConfigFromValues(int radioId, Integer beaconInterval, Integer dtimPeriod, Integer fragmentationThreshold, Integer rtsThreshold, Boolean airtimeFairness) {
        if (!(radioId == 0 || radioId == 1)) {
            return null;
        }
        WirelessAdvConfig config = new WirelessAdvConfig();
        config.setRadioId(radioId);
        config.setBeaconInterval(beaconInterval);
        config.setDtimPeriod(dtimPeriod);
        config.setFragThreshold(fragmentationThreshold);
        config.setRtsThreshold(rtsThreshold);
        config.setAirtimeFairness(airtimeFairness);
        return config;
    }

    /**
     * The site must exist, because the lookup result is dereferenced directly. A site with no DST
     * gives null. Otherwise DstUtils combines the DST setting with the site's time zone, and
     * buildDstConfig converts the result.
     */
    public DstConfig buildSiteDstConfig(String site) {
        SiteDO siteDO = siteRepository.findByKey(site);
        if (siteDO.getDst() == null) {
            return null;
        }
        return buildDstConfig(DstUtils.buildDstInfo(siteDO.getDst(), siteDO.getTimeZone()));
    }

    public static DstConfig buildDstConfig(DstInfo dstInfo) {
        if (dstInfo == null) {
            return null;
        }
        DstConfig dstConfig = new DstConfig();
        // Status is 1 only when enable is TRUE.
        int status = Boolean.TRUE.equals(dstInfo.getEnable()) ? 1 : 0;
        // Integer division truncates, e.g. a start of 1,500,999 ms becomes 1500 s. A null time
        // stays null instead of becoming 0.
        Long startTime = dstInfo.getStartTime() != null ? dstInfo.getStartTime() / 1000 : null; /*ms--->s*/
        Long endTime = dstInfo.getEndTime() != null ? dstInfo.getEndTime() / 1000 : null; /*ms--->s*/
        // The offset is divided by 1000 as well, e.g. 3,600,000 becomes 3600.
        Long utcOffset = dstInfo.getOffset() != null ? dstInfo.getOffset() / 1000 : null;

        dstConfig.setStatus(status);
        dstConfig.setStartTime(startTime);
        dstConfig.setEndTime(endTime);
        dstConfig.setOffset(utcOffset);
        return dstConfig;
    }

    /**
     * isNewConfig is always 1. getMeshEnable is unboxed directly, so it must not be null.
     */
    public static Mesh buildMeshConfig(MeshSettingDO meshSettingDO) {
        if (meshSettingDO == null) {
            return null;
        }
        Mesh meshConfig = new Mesh();
        meshConfig.setIsNewConfig(1);
        ConfigMesh configMesh = new ConfigMesh();
        configMesh.setEnable(meshSettingDO.getMeshEnable() ? 1 : 0);
        meshConfig.setConfigMesh(configMesh);
        ConfigTargetIP configTargetIP = new ConfigTargetIP();
        // The flag is inverted: a TRUE default-gateway setting sends 0, and anything else sends 1.
        // The gateway is copied in both cases.
        configTargetIP.setEnable(Boolean.TRUE.equals(meshSettingDO.getDefGatewayEnable()) ? 0 : 1);
        configTargetIP.setTargetIP(meshSettingDO.getGateway());
        meshConfig.setConfigTargetIP(configTargetIP);
        meshConfig.setFullSector(meshSettingDO.getFullSector());
        return meshConfig;
    }

    /**
     * A disabled setting sends 0 up and 0 down. An enabled one with a profile id uses the
     * profile's limits; if that profile is missing from the site, the result is null and the
     * site-wide builder drops the client. Without a profile id, each direction is computed from
     * its own enable flag and unit. A null setting gives null.
     */
    public ClientRateLimit buildClientRateLimit(String site, String mac, ClientRateLimitSettingDO crlsDO) {
        if (crlsDO == null)
            return null;
        ClientRateLimit clientRateLimit = new ClientRateLimit();
        clientRateLimit.setMac(mac);
        if (Boolean.TRUE.equals(crlsDO.getEnable())) {
            if (!StringUtil.isBlank(crlsDO.getRateLimitId())) {
                // limits taken from the referenced rate limit profile
                RateLimitPO rateLimitPO = rateLimitProfileRepository.findByIdAndSite(crlsDO.getRateLimitId(), site);
                // A profile that cannot be found gives no limit at all, not a zero limit.
                if (rateLimitPO == null) {
                    return null;
                }
                // orZero turns a missing limit into 0. This path does not read the profile's
                // enable flags, unlike buildClientRateLimitFromProfile.
                clientRateLimit.setUp(LongMathUtil.orZero(rateLimitPO.getUpLimit()));
                clientRateLimit.setDown(LongMathUtil.orZero(rateLimitPO.getDownLimit()));
            } else {
                // unit 2 is scaled by 1024, unit 1 is taken as is
                if (Boolean.TRUE.equals(crlsDO.getUpEnable())) {
                    // Unit 1 copies the limit unchanged. Unit 2 multiplies it, e.g. upLimit 5 with
                    // unit 2 sends 5120. Any other unit sends 0.
                    if (Objects.equals(1, crlsDO.getUpUnit())) {
                        clientRateLimit.setUp(crlsDO.getUpLimit());
                    } else if (Objects.equals(2, crlsDO.getUpUnit())) {
                        // The long literal makes the product a long.
                        clientRateLimit.setUp(crlsDO.getUpLimit() * 1024L);
                    } else {
                        clientRateLimit.setUp(0L);
                    }
                } else {
                    clientRateLimit.setUp(0L);
                }

                if (Boolean.TRUE.equals(crlsDO.getDownEnable())) {
                    // Same unit rules as the upload side, e.g. downLimit 3 with unit 2 sends 3072.
                    if (Objects.equals(1, crlsDO.getDownUnit())) {
                        clientRateLimit.setDown(crlsDO.getDownLimit());
                    } else if (Objects.equals(2, crlsDO.getDownUnit())) {
                        clientRateLimit.setDown(crlsDO.getDownLimit() * 1024L);
                    } else {
                        clientRateLimit.setDown(0L);
                    }
                } else {
                    clientRateLimit.setDown(0L);
                }
            }
        } else {
            clientRateLimit.setUp(0L);
            clientRateLimit.setDown(0L);
        }
        return clientRateLimit;
    }


    /**
     * Wraps one client's limit in a config with action 0. It returns null when the setting is null
     * or buildClientRateLimit cannot resolve its profile.
     */
    public ClientRateConfig buildClientRateConfig(String site, String mac, ClientRateLimitSettingDO crlsDO) {
        if (crlsDO == null)
            return null;
        ClientRateLimit clientRateLimit = buildClientRateLimit(site, mac, crlsDO);
        if (clientRateLimit == null)
            return null;
        ClientRateConfig clientRateConfig = new ClientRateConfig();
        clientRateConfig.setAction(0);
        clientRateConfig.setClientRateLimit(Lists.newArrayList(clientRateLimit));
        return clientRateConfig;
    }

    /**
     * Builds one config with action 1 for every rate-limited client of the site. The cache map is
     * keyed by client MAC, and each key becomes the limit's MAC.
     */
    public ClientRateConfig buildSiteClientRateConfig(String site) {
        Map<String, ClientRateLimitSettingDO> crlsDOs = ClientSettingCache.getRateLimitedClients(site);
        if (CollectionUtils.isEmpty(crlsDOs)) {
            return null;
        }
        ClientRateConfig config = new ClientRateConfig();
        config.setAction(1);
        List<ClientRateLimit> limits = new ArrayList<>(crlsDOs.size());
        for (Map.Entry<String, ClientRateLimitSettingDO> entry : crlsDOs.entrySet()) {
            // Clients whose limit comes back null are skipped. For example, three cached clients,
            // one of which points at a deleted profile, give two entries.
            ClientRateLimit limit = buildClientRateLimit(site, entry.getKey(), entry.getValue());
            if (limit != null) {
                limits.add(limit);
            }
        }
        // Returns null rather than an empty list when every client was skipped.
        if (CollectionUtils.isEmpty(limits)) {
            return null;
        }
        config.setClientRateLimit(limits);
        return config;
    }

    /**
     * Unlike the profile path in buildClientRateLimit, this honors the profile's enable flags: a
     * direction that is not enabled sends 0. Enabled limits are copied without orZero. A blank MAC
     * or a null profile gives null.
     */
    public static ClientRateLimit buildClientRateLimitFromProfile(String mac, RateLimitPO rateLimitPO) {
        if (StringUtil.isBlank(mac) || rateLimitPO == null)
            return null;
        ClientRateLimit clientRateLimit = new ClientRateLimit();
        clientRateLimit.setMac(mac);
        if (Boolean.TRUE.equals(rateLimitPO.getDownLimitEnable())) {
            clientRateLimit.setDown(rateLimitPO.getDownLimit());
        } else {
            clientRateLimit.setDown(0L);
        }
        if (Boolean.TRUE.equals(rateLimitPO.getUpLimitEnable())) {
            clientRateLimit.setUp(rateLimitPO.getUpLimit());
        } else {
            clientRateLimit.setUp(0L);
        }
        return clientRateLimit;
    }

    /**
     * Each blocked client MAC from the cache becomes a control with operation 0. A site with no
     * blocked clients gives null, not an empty list.
     */
    public List<ClientControl> buildClientControls(String siteId) {
        Set<String> blockClients = ClientSettingCache.getBlockedClients(siteId);
        if (CollectionUtils.isEmpty(blockClients)) {
            return null;
        }
        List<ClientControl> controls = new ArrayList<>(blockClients.size());
        for (String blockClient : blockClients) {
            ClientControl control = new ClientControl();
            control.setClientMac(blockClient);
            control.setOperation(0);
            controls.add(control);
        }
        return controls;
    }


    /**
     * Builds the full per-site body in a fixed order: roaming, band steering, wireless advanced,
     * MAC filter, scheduler, IP groups, remote log, LED, client rate limits, SNMP, SSH, mesh,
     * blocked clients and portal free policies. A missing optional setting is logged and its field
     * left unset instead of failing the whole body.
     */
    public EapConfigBody buildEapConfigBody(String site) {

        EapConfigBody eapConfigBody = new EapConfigBody();

        RoamingSettingDO roamingSettingDO = siteSettingRepoService.getRoamingSetting(site);
        if (roamingSettingDO != null) {
            eapConfigBody.setIssuedRoamingInfo(SiteSettingEncoder.buildIssuedRoamingInfo(roamingSettingDO));
        } else {
            logger.warn("Missing roamingSetting of site {}", site);
        }

        BandSteeringDO bandSteeringDO = siteSettingRepoService.getBandSteeringSetting(site);
        if (bandSteeringDO != null) {
            eapConfigBody.setBandSteering(SiteSettingEncoder.buildBandSteering(bandSteeringDO));
        } else {
            logger.warn("Missing bandSteeringSetting of site {}", site);
        }

        BeaconControlDO beaconControlDO = siteSettingRepoService.getBeaconControlSetting(site);
        AirtimeFairnessSettingDO airtimeFairnessSettingDO = siteSettingRepoService.getAirtimeFairnessSetting(site);
        if (beaconControlDO != null) {
            // The 2G and 5G configs both come from the same beacon-control object. Airtime
            // fairness is passed as null when that setting is absent, while the other values still
            // go out.
            eapConfigBody.setWirelessAdv2G(buildWirelessAdvConfigFromValues(0, beaconControlDO.getBeaconInterval2g(),
                    beaconControlDO.getDtimPeriod2g(), beaconControlDO.getFragmentationThreshold2g(), beaconControlDO.getRtsThreshold2g(),
                    airtimeFairnessSettingDO == null ? null : airtimeFairnessSettingDO.getEnable2g()));
            eapConfigBody.setWirelessAdv5G(buildWirelessAdvConfigFromValues(1, beaconControlDO.getBeaconInterval5g(),
                    beaconControlDO.getDtimPeriod5g(), beaconControlDO.getFragmentationThreshold5g(), beaconControlDO.getRtsThreshold5g(),
                    airtimeFairnessSettingDO == null ? null : airtimeFairnessSettingDO.getEnable5g()));
        } else {
            logger.warn("Missing beaconControl of site {}", site);
        }

        // The MAC filter and scheduler globals are always sent as enabled, with scheduler mode
        // "SSID", i.e. mode 0. Each list is built as an ADD operation for the whole site.
        eapConfigBody.setMacFilterGlobal(buildMacFilterGlobal(true));
        eapConfigBody.setMacFilterList(ssidEncoder.buildMacFilterConfig(OperationType.ADD.getValue(), site));
        eapConfigBody.setSchedulerGlobal(buildSchedulerGlobal(true, "SSID"));
        eapConfigBody.setSchedulerList(ssidEncoder.buildSchedulerConfig(OperationType.ADD, site));
        // The IP groups and IP-port groups of the site are sent as ADD operations.
        eapConfigBody.setIpGroupConfig(IpGroupEncoder.toIpGroupConfigs(ipGroupRepository.findBySite(site), OperationType.ADD));
        eapConfigBody.setIpPortGroupConfig(IpGroupEncoder.toIpPortGroupConfigs(ipPortGroupRepository.findBySite(site), OperationType.ADD));

        RemoteLogSettingDO remoteLogSettingDO = siteSettingRepoService.getRemoteLogSetting(site);
        if (remoteLogSettingDO != null) {
            eapConfigBody.setLogSetting(SiteSettingEncoder.buildRemoteLogConfig(remoteLogSettingDO));
        } else {
            logger.warn("Missing remoteLogSetting of site {}", site);
        }
        
        LedSettingDO ledSettingDO = siteSettingRepoService.getLedSetting(site);
        if (ledSettingDO != null) {
            // The full push always sends locate as false.
            eapConfigBody.setLed(buildLed(ledSettingDO.getEnable(), false));
        } else {
            logger.warn("Missing ledSetting of site {}", site);
        }
        //client rate limit setting
        ClientRateConfig siteClientRateConfig = buildSiteClientRateConfig(site);
        if (siteClientRateConfig != null) {
            eapConfigBody.setClientRateConfig(siteClientRateConfig);
        }

        SnmpSettingDO snmpSettingDO = siteSettingRepoService.getSnmpSetting(site);
        // The SNMP and SSH settings are passed on even when null, so how a missing setting is
        // handled is up to eapServiceSettingEncoder.
        eapConfigBody.setSnmp(eapServiceSettingEncoder.convertSnmp(snmpSettingDO, EapSnmpConfig.class));

        SshSettingDO sshSettingDO = siteSettingRepoService.getSshSetting(site);
        eapConfigBody.setSsh(eapServiceSettingEncoder.encodeSshConfig(sshSettingDO));

        MeshSettingDO meshSettingDO = siteSettingRepoService.getMeshSetting(site);
        if (meshSettingDO != null) {
            eapConfigBody.setMesh(SiteSettingEncoder.buildMeshConfig(meshSettingDO));
        } else {
            // A missing mesh setting is logged at error level, whereas the other missing settings
            // are logged as warnings.
            logger.error("Missing meshSetting of site {}.", site);
        }
        // Blocked clients are added only when at least one exists.
        List<ClientControl> clientOperations = buildClientControls(site);
        if (!CollectionUtils.isEmpty(clientOperations)) {
            eapConfigBody.setClientOperation(clientOperations);
        }

        PortalAccessControlPO accessControl = siteSettingRepoService.getPortalAccessControl(site);
        if (accessControl != null) {
            // The field may still be set to null when none of the three policy sources yields an
            // entry.
            eapConfigBody.setPortalFreePolicyConfig(buildPortalFreePolicyConfig(accessControl, site));
        }

        return eapConfigBody;

    }

    /**
     * Setter injection; buildEapConfigBody calls this collaborator directly, so it must be set
     * first.
     */
    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    /**
     * Must be set before buildEapConfigBody, which calls it for the MAC filter and scheduler
     * lists.
     */
    public void setSsidEncoder(SsidEncoder ssidEncoder) {
        this.ssidEncoder = ssidEncoder;
    }

    /**
     * Must be set before buildEapConfigBody, which calls it for SNMP and SSH.
     */
    public void setEapServiceSettingEncoder(EapServiceSettingEncoder eapServiceSettingEncoder) {
        this.eapServiceSettingEncoder = eapServiceSettingEncoder;
    }

    public void setClientRepoService(ClientRepoService clientRepoService) {
        this.clientRepoService = clientRepoService;
    }
}
