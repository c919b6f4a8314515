/*
 * Sends configuration settings to switches, one device at a time, to a given set of devices, or to
 * every switch recorded for a site. Each entry point wraps a single config in a CloneableSetting
 * inside a SingleSettingContainer, or takes a ready multi-setting container, and hands it to the
 * inherited merge-and-send logic with the device type fixed to SWITCH. The public variants differ
 * only in the async and overwrite-if-duplicated flags they pass. The synchronous variant pairs a
 * blocking send with a SingleDeviceRespListener and waits on it for the reply.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigRespBody;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listener.SingleDeviceRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.CloneableSetting;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.SingleSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;

import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswSetMsgServiceImpl extends AbstractSetMsgServiceImpl implements OswSetMsgService {

    private static final Logger logger = LoggerFactory.getLogger(OswSetMsgServiceImpl.class);

    @Autowired
    @Lazy
    private SwitchRepository switchRepository;

    /**
     * Builds a one-entry container and returns whatever mergeAndSend reports. The listener may be
     * null, so callers that ignore the reply can pass none.
     */
    @Override
    public <T extends CommonCloneable> boolean sendConfig(OswSettingType settingType, T config, String mac, boolean async
            , @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler, boolean overwriteIfDuplicated) {
        CloneableSetting<T> setting = new CloneableSetting<>(config);
        SingleSettingContainer<OswSettingType, T> container = new SingleSettingContainer<>(settingType, setting);
        return mergeAndSend(DeviceTypeEnum.SWITCH, mac, container, async, responseHandler, overwriteIfDuplicated);
    }

    /**
     * Same path as sendConfig, but the caller has already grouped several settings of this device
     * type into one container.
     */
    @Override
    public boolean sendSetting(MultiSettingContainer<OswSettingType> container, String mac, boolean async
            , @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler, boolean overwriteIfDuplicated) {
        return mergeAndSend(DeviceTypeEnum.SWITCH,mac,container, async, responseHandler, overwriteIfDuplicated);
    }

    /**
     * Async variants pass async=true and overwriteIfDuplicated=false.
     */
    @Override
    public <T extends CommonCloneable> boolean sendConfigAsync(OswSettingType settingType, T config, String mac
            , @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler) {
        return sendConfig(settingType, config, mac, true, responseHandler, false);
    }

    @Override
    public boolean sendSettingAsync(MultiSettingContainer<OswSettingType> container, String mac
            , @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler) {
        return sendSetting(container, mac, true, responseHandler, false);
    }

    /**
     * Blocking send that returns the switch's reply, or null in three cases: a non-positive
     * timeout, a send that mergeAndSend refuses, or a wait that ends with no body. A device
     * failure also ends with no body, because SingleDeviceRespListener stores null on failure.
     */
    @Override
    public <T extends CommonCloneable> OswConfigRespBody sendConfigSync(OswSettingType settingType, T config, String mac
            , long timeoutMS) {
        // Checked before anything is sent, so a zero or negative timeout never reaches the device.
        if (timeoutMS <= 0) {
            logger.warn("Invalid timeoutMS {}", timeoutMS);
            return null;
        }
        // A fresh listener for each call holds the single reply that awaitResponse later returns.
        SingleDeviceRespListener responseHandler = new SingleDeviceRespListener<OswConfigRespBody>();
        // Sent with async=false and overwrite=true, the same flags the Quietly variants use.
        if(!sendConfig(settingType, config, mac, false, responseHandler, true)) {
            logger.warn("Failed to handle send {} to {}", settingType, mac);
            return null;
        }
        return (OswConfigRespBody) responseHandler.awaitResponse(timeoutMS);
    }

    /**
     * Quietly variants pass async=false and overwriteIfDuplicated=true, the reverse of the Async
     * ones.
     */
    @Override
    public <T extends CommonCloneable> boolean sendConfigQuietly(OswSettingType settingType, T config, String mac, @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler) {
        return sendConfig(settingType, config, mac, false, responseHandler,true);
    }

    /**
     * Wraps one config once and sends the same container to every MAC in macSet through the
     * inherited multi-device path.
     */
    private <V extends CommonCloneable> void sendConfigToDevices(OswSettingType settingType, V config, boolean async,
                                                                 @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler,
                                                                 boolean overwriteIfDuplicated, Set<String> macSet) {
        CloneableSetting<V> setting = new CloneableSetting<>(config);
        SingleSettingContainer<OswSettingType, V> container = new SingleSettingContainer<>(settingType, setting);
        mergeAndSendToDevices(DeviceTypeEnum.SWITCH, macSet, container, async, responseHandler, overwriteIfDuplicated);
    }

    @Override
    public <V extends CommonCloneable> void sendConfigToDevicesAsync(OswSettingType settingType, V config, @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler, Set<String> macSet) {
        sendConfigToDevices(settingType, config, true, responseHandler, false, macSet);
    }

    @Override
    public <V extends CommonCloneable> void sendConfigToDevicesQuietly(OswSettingType settingType, V config, @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler, Set<String> macSet) {
        sendConfigToDevices(settingType, config, false, responseHandler, true, macSet);
    }

    /**
     * Resolves the site's switch MACs from the repository, then reuses the multi-device path.
     */
    private <V extends CommonCloneable> void sendConfigToSite(String siteId, OswSettingType settingType, V config, boolean async,
                                                              @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler,
                                                              boolean overwriteIfDuplicated) {
        Set<String> swMacsInSite = switchRepository.listMacsBySite(siteId);
        // A null or empty result returns at once, so no message is built or sent for a site with
        // no switches.
        if (CollectionUtils.isEmpty(swMacsInSite)) return;

        sendConfigToDevices(settingType, config, async, responseHandler, overwriteIfDuplicated, swMacsInSite);

    }

    @Override
    public <V extends CommonCloneable> void sendConfigToSiteAsync(String siteId, OswSettingType settingType, V config, @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler) {
        sendConfigToSite(siteId, settingType, config, true, responseHandler, false);
    }

    @Override
    public <T extends CommonCloneable> void sendConfigToSiteQuietly(String siteId, OswSettingType settingType, T config, @Nullable final RespListener<? extends BaseConfigRespBody> responseHandler) {
        sendConfigToSite(siteId, settingType, config, false, responseHandler, true);
    }

    /**
     * Overriding this factory lets a subclass supply its own OswConfigBody without changing
     * createBody.
     */
    protected OswConfigBody createOswConfigBody() {
        return new OswConfigBody();
    }

    /**
     * Base-class factory hook. Routing it through createOswConfigBody means every body built for
     * this service is an OswConfigBody.
     */
    @Override
    protected BaseConfigBody createBody() {
        return createOswConfigBody();
    }
}
