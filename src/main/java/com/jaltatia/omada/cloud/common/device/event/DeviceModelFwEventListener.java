/*
 * Keeps stored model firmware records in step with device model refresh events from the event bus.
 * For each event it looks up a known record by compound model and saves it; otherwise it builds a
 * minimal new record from the event and saves that. The bus and the service arrive through setters
 * and must be set before register or handle run.
 */
package com.jaltatia.omada.cloud.common.device.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.cloud.common.device.ModelFwService;
import com.jaltatia.omada.cloud.common.http.ModelFwHelper;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventHandler;
import com.jaltatia.omada.manager.event.EventTypes;
import com.jaltatia.omada.manager.event.data.DeviceModelEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理设备型号和固件信息变更事件
 */
@KeepClassNameAndSetter
public class DeviceModelFwEventListener implements EventHandler<DeviceModelEvent> {
    private static final Logger log = LoggerFactory.getLogger(DeviceModelFwEventListener.class);

    private EventBusService eventBusService;

    private ModelFwService modelFwService;

    /**
     * 注册事件
     */
    public void register(){
        // Uses eventBusService, so setEventBusService must have run first or this throws a
        // NullPointerException.
        eventBusService.register(EventTypes.DEVICE_MODEL_REFRESH, this);
    }

    @Override
    @Subscribe
    public void handle(DeviceModelEvent event) {
        log.debug("Handle device model refresh event.");
        // A found record is saved unchanged; the event's hardware and OEM ids are used only when
        // building a new record.
        ModelFwDO modelFwDO = ModelFwHelper.findModelFw(event.getCompoundModel());
        if (modelFwDO != null) {
            modelFwService.saveModelFw(modelFwDO);
        } else {
            modelFwDO = new ModelFwDO();
            modelFwDO.setCompoundModel(event.getCompoundModel());
            // Hardware and OEM ids are stored only in AES-encrypted form. A new record also gets
            // the DEVICE category and the en_US locale.
            modelFwDO.setEncryptedHwId(AesUtil.encryptString(event.getHwId()));
            modelFwDO.setEncryptedOemId(AesUtil.encryptString(event.getOemId()));
            modelFwDO.setCategory(ModelFwDO.DeviceCategory.DEVICE.getCategory());
            modelFwDO.setLocale("en_US");
            modelFwService.saveModelFw(modelFwDO);
        }
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setModelFwService(ModelFwService modelFwService) {
        this.modelFwService = modelFwService;
    }
}
