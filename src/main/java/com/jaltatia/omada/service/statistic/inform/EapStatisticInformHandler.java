/*
 * Passes statistic informs from EAP devices on to the statistics service, which stores them under
 * the given site and device. The service comes in through the setter and must be set before any
 * inform is handled.
 */
package com.jaltatia.omada.service.statistic.inform;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.service.statistic.StatisticService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EAP 统计信息处理器。
 */
@KeepClassNameAndSetter
public class EapStatisticInformHandler extends PrioritizedInformHandler<EapInformBody> {

    private static final Logger logger = LoggerFactory.getLogger(EapStatisticInformHandler.class);

    /**
     * Assigned only by setStatisticService; if handle runs before that call, it throws a
     * NullPointerException.
     */
    private StatisticService statisticService;

    /**
     * controllerId and pollTimestamp are ignored; the boolean from saveEapInform is returned as
     * this handler's result.
     */
    @Override
    public boolean handle(String controllerId, String siteId, String deviceId, EapInformBody body, long pollTimestamp) {
        return statisticService.saveEapInform(siteId, deviceId, body);
    }

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }

}
