/*
 * Updates the controller name and time zone for a logged-in request. handle requires accountId,
 * timeZone and controllerName in params and checks a non-empty name against
 * RegexPatterns.CONTROLLER_NAME. It applies a non-empty time zone to the running system through
 * applyTimeZone, then stores both values in the general setting under the global write lock
 * through applySettings. The cloud device alias changes only after that store succeeds. For both
 * values an empty string means leave unchanged.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventTypes;

import java.util.concurrent.locks.Lock;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SetControllerDetail implements ApiHandler {

    private static final Logger log = LoggerFactory.getLogger(SetControllerDetail.class);

    private static final Logger apiLogger = LoggerFactory.getLogger(GetControllerDetail.class);

    public static final String SET_CONTROLLER_DETAIL = "setControllerDetail";

    public static final String ACCOUNT_ID = "accountId";

    public static final String CONTROLLER_NAME = "controllerName";

    public static final String TIME_ZONE = "timeZone";

    /**
     * Services are reassigned from the Spring context on every handle call.
     */
    private GeneralSettingRepository generalSettingRepository;

    private HwcService hwcService;

    private CloudDeviceService cloudDeviceService;

    private EventBusService eventBusService;

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public void handle(JSONObject params, JSONObject result) {
        apiLogger.debug("Start to handle 'getSites'.");
        String timeZone;
        String controllerName;
        try {
            // All three keys must be present; a missing one is answered with
            // INVALID_REQUEST_PARAMS before anything changes.
            JSONObject pData = params.getJSONObject("params");
            // only required to be present
            pData.getString(ACCOUNT_ID);
            timeZone = pData.getString(TIME_ZONE);
            // Trimmed before validation and storage, so "  Lab  " is checked and saved as "Lab",
            // and an all-space name becomes empty and means no change.
            controllerName = pData.getString(CONTROLLER_NAME).trim();
        } catch (JSONException e) {
            apiLogger.error(e.toString(), e);
            result.put("errorCode", ErrorCode.INVALID_REQUEST_PARAMS.getCode());
            return;
        }

        generalSettingRepository = SpringContextHolder.getBean(GeneralSettingRepository.class);
        hwcService = SpringContextHolder.getBean(HwcService.class);
        cloudDeviceService = SpringContextHolder.getBean(CloudDeviceService.class);
        eventBusService = SpringContextHolder.getBean(EventBusService.class);

        // A non-empty name must match the whole pattern; an empty one skips the check.
        if (!StringUtil.isEmpty(controllerName) && !RegexPatterns.CONTROLLER_NAME.matcher(controllerName).matches()) {
            apiLogger.warn("Invalid controller name {}.", controllerName);
            result.put("errorCode", ErrorCode.INVALID_REQUEST_PARAMS.getCode());
            return;
        }

        // An unknown zone returns the error from applyTimeZone before anything is stored.
        if (!StringUtil.isEmpty(timeZone)) {
            OperationResponse resp = applyTimeZone(timeZone);
            if (!resp.success()) {
                result.put("errorCode", resp.getErrorCode());
                return;
            }
        }

        // Runs even when both values are empty, in which case the setting is saved unchanged.
        OperationResponse resp = applySettings(controllerName, timeZone);
        if (!resp.success()) {
            result.put("errorCode", resp.getErrorCode());
            return;
        }

        // The alias is updated only after the stored settings succeed.
        if (!StringUtil.isEmpty(controllerName)) {
            cloudDeviceService.updateAlias(controllerName);
        }

        result.put("errorCode", ErrorCode.OK.getCode());
    }

    /**
     * The zone must be known to TimeZones; the hardware layer and the JVM receive the
     * TimeZoneConverter form, while the event carries the zone as the request gave it.
     */
    private OperationResponse applyTimeZone(String timeZone) {
        if (!TimeZones.containsZone(timeZone)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [timeZone]", null);
        }
        // Hardware controllers also get the zone pushed to the device.
        if (OmadacType.isHardware()) {
            hwcService.setTimezone(TimeZoneConverter.convert(timeZone));
        }
        TimeZones.setJvmTimeZone(TimeZoneConverter.convert(timeZone));
        // Posted only after the JVM zone is set, so listeners see the new default zone.
        eventBusService.post(EventTypes.TIMEZONE_CHANGED, timeZone);
        return OperationResponse.SUCCESS;
    }

    /**
     * A null lock means it was not obtained; that is answered with SITE_BUSY and nothing is read
     * or written.
     */
    private OperationResponse applySettings(String controllerName, String timeZone) {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            // A missing general setting is skipped and still reports success.
            GeneralSettingDO gsdo = generalSettingRepository.findById("generalSetting").orElse(null);
            if (gsdo != null) {
                if (!StringUtil.isEmpty(controllerName)) {
                    gsdo.setName(controllerName);
                }
                if (!StringUtil.isEmpty(timeZone)) {
                    gsdo.setTimeZone(timeZone);
                }
                generalSettingRepository.save(gsdo);
            }
        } finally {
            // Unlocking in finally releases the global lock even when find or save throws.
            lock.unlock();
        }
        return OperationResponse.SUCCESS;
    }
}
