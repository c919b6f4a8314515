/*
 * Answers a controller summary request for one account. handle reads accountId from the nested
 * params object, looks up its services in the Spring context, and writes the summary under result
 * along with an error code. buildControllerDetail adds controller identity from the stored general
 * setting. It then walks every site the account's user can see, builds per-site counts with
 * buildSiteDetail and sums them into totals, adding global alerts on top. The service fields are
 * assigned only in handle, so buildControllerDetail must not run on an instance whose handle has
 * not run first, or it meets null fields.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.manager.log.OmadaLogRepoService;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class GetControllerDetail implements ApiHandler {

    private static final Logger log = LoggerFactory.getLogger(GetControllerDetail.class);

    private static final Logger apiLogger = LoggerFactory.getLogger(GetControllerDetail.class);

    /**
     * Operation name, used in the debug log of the response.
     */
    public static final String GET_CONTROLLER_DETAIL = "getControllerDetail";

    /**
     * Keys of the request and response JSON; the per-site objects built with SITE_NAME, SITE_KEY,
     * WAN, LAN and WLAN are only summed here and never added to the response.
     */
    public static final String ACCOUNT_ID = "accountId";

    public static final String DEVICE_ID = "deviceId";

    public static final String CONTROLLER_NAME = "controllerName";

    public static final String CONTROLLER_VERSION = "controllerVersion";

    public static final String TIME_ZONE = "timeZone";

    public static final String SITE_NUM = "siteNum";

    public static final String TOTAL_DEVICE_NUM = "totalDeviceNum";

    public static final String DISCONNECTED_DEVICE_NUM = "disconnectedDeviceNum";

    public static final String CLIENT_NUM = "clientNum";

    public static final String GUEST_NUM = "guestNum";

    public static final String ALERT_NUM = "alertNum";

    public static final String SITE_LIST = "siteList";

    public static final String SITE_KEY = "siteKey";

    public static final String SITE_NAME = "siteName";

    public static final String WAN = "wan";

    public static final String LAN = "lan";

    public static final String WLAN = "wlan";

    public static final String SITE_BY_PAGE = "siteByPage";

    /**
     * All service fields are reassigned from the Spring context on every handle call and stay null
     * before the first one.
     */
    private GeneralSettingRepository generalSettingRepository;

    private DeviceRepository deviceRepository;

    private OmadaLogRepoService omadaLogRepoService;

    private UserRepoService userRepoService;

    private SiteRepoService siteRepoService;

    private ClientMtrService clientMtrService;

    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public void handle(JSONObject params, JSONObject result) {
        apiLogger.debug("Start to handle 'getSites'.");
        String accountId;
        // A missing params object or accountId makes org.json throw, which is answered with
        // INVALID_REQUEST_PARAMS and no result key.
        try {
            accountId = params.getJSONObject("params").getString(ACCOUNT_ID);
        } catch (JSONException e) {
            apiLogger.error(e.toString(), e);
            result.put("errorCode", ErrorCode.INVALID_REQUEST_PARAMS.getCode());
            return;
        }

        // Lookups come after parameter parsing, so a bad request returns before touching the
        // context; buildControllerDetail and buildSiteDetail depend on these assignments.
        generalSettingRepository = SpringContextHolder.getBean(GeneralSettingRepository.class);
        userRepoService = SpringContextHolder.getBean(UserRepoService.class);
        siteRepoService = SpringContextHolder.getBean(SiteRepoService.class);
        cloudDeviceInfoRepoService = SpringContextHolder.getBean(CloudDeviceInfoRepoService.class);
        clientMtrService = SpringContextHolder.getBean(ClientMtrService.class);
        deviceRepository = SpringContextHolder.getBean(DeviceRepository.class);
        omadaLogRepoService = SpringContextHolder.getBean(OmadaLogRepoService.class);

        // If buildControllerDetail throws, the exception leaves handle with neither result nor
        // errorCode set.
        result.put("result", buildControllerDetail(accountId));
        result.put("errorCode", ErrorCode.OK.getCode());
        apiLogger.debug("resData of '{}' is {}.", GET_CONTROLLER_DETAIL, result);
    }

    /**
     * An unknown account, or one with no sites, yields zero totals, siteNum 0 and alertNum equal
     * to the global alert count alone.
     */
    public JSONObject buildControllerDetail(String accountId) {
        JSONObject data = new JSONObject();

        // The general setting is a single record under a fixed id; when it is absent, deviceId,
        // controllerName, controllerVersion and timeZone are left out of the response entirely
        // rather than set to null.
        GeneralSettingDO gsdo = generalSettingRepository.findById("generalSetting").orElse(null);
        if (gsdo != null) {
            data.put(DEVICE_ID, cloudDeviceInfoRepoService.getDeviceId());
            data.put(CONTROLLER_NAME, gsdo.getName());
            // The version is a fixed literal, not read from storage.
            data.put(CONTROLLER_VERSION, "4.3.5");
            data.put(TIME_ZONE, gsdo.getTimeZone());
        }

        // Running totals are long to match the long values buildSiteDetail stores.
        long siteTotal = 0;
        long deviceTotal = 0;
        long disconnectDeviceTotal = 0;
        long clientTotal = 0;
        long guestTotal = 0;
        long alertTotal = 0;

        List<SiteDO> siteList = null;
        UserDO udo = userRepoService.findByAccount(accountId);
        if (udo != null) {
            siteList = siteRepoService.listSitesByUser(udo);
        }
        if (!CollectionUtils.isEmpty(siteList)) {
            for (SiteDO sdo : siteList) {
                JSONObject sdata = buildSiteDetail(sdo);
                // siteTotal ends equal to the size of the site list.
                siteTotal += 1;
                // The (long) casts unbox the Long objects buildSiteDetail stored; an Integer
                // stored there instead would throw ClassCastException.
                deviceTotal += (long) sdata.get(TOTAL_DEVICE_NUM);
                disconnectDeviceTotal += (long) sdata.get(DISCONNECTED_DEVICE_NUM);
                clientTotal += (long) sdata.get(CLIENT_NUM);
                guestTotal += (long) sdata.get(GUEST_NUM);
                alertTotal += (long) sdata.get(ALERT_NUM);
            }
        }
        data.put(TOTAL_DEVICE_NUM, deviceTotal);
        data.put(DISCONNECTED_DEVICE_NUM, disconnectDeviceTotal);
        data.put(CLIENT_NUM, clientTotal);
        data.put(GUEST_NUM, guestTotal);
        // Sum of site alerts plus global alerts, e.g. two sites with 2 and 3 alerts and 4 global
        // alerts give 9.
        data.put(ALERT_NUM, alertTotal + omadaLogRepoService.countGlobalAlerts());
        data.put(SITE_NUM, siteTotal);
        // Constant flag, always true in this response.
        data.put(SITE_BY_PAGE, true);


        return data;
    }

    /**
     * Every numeric value is put as a long, which the casts in buildControllerDetail require.
     */
    private JSONObject buildSiteDetail(SiteDO sdo) {
        JSONObject data = new JSONObject();
        data.put(SITE_NAME, sdo.getName());
        String siteKey = sdo.getKey();
        data.put(SITE_KEY, siteKey);
        // Three type counts drive the capability flags: wan needs a gateway, lan a gateway or a
        // switch, wlan an access point; e.g. 0 gateways, 2 switches and 0 APs give wan false, lan
        // true, wlan false.
        long routers = deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.GATEWAY.getType());
        long switches = deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.SWITCH.getType());
        long eaps = deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.AP.getType());
        data.put(WAN, routers > 0);
        data.put(LAN, routers + switches > 0);
        data.put(WLAN, eaps > 0);
        long total = deviceRepository.countBySite(siteKey);
        long connected = DeviceQueries.countConnectedBySite(siteKey);
        // Clamped at zero: total 5 with 3 connected gives 2, but total 5 with 7 connected gives 0
        // rather than -2.
        long disconnected = total - connected < 0 ? 0 : total - connected;

        data.put(TOTAL_DEVICE_NUM, total);
        data.put(DISCONNECTED_DEVICE_NUM, disconnected);

        long totalClients = 0;
        long guestNum = 0;
        // Null statistics leave both client and guest counts at 0.
        ClientStatisticsDTO status = clientMtrService.getSiteClientStatistics(siteKey);
        if (status != null) {
            totalClients = status.getTotal();
            guestNum = status.getNumGuest();
        }

        data.put(CLIENT_NUM, totalClients);
        data.put(GUEST_NUM, guestNum);
        //alert
        data.put(ALERT_NUM, omadaLogRepoService.countSiteAlerts(siteKey));

        return data;
    }
}
