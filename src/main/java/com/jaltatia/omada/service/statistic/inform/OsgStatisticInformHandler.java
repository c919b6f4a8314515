/*
 * Passes OSG statistic informs on to the statistics service, which stores them under the given
 * site and device.
 */
package com.jaltatia.omada.service.statistic.inform;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.service.statistic.StatisticService;

/**
 * OSG 统计信息处理器。
 */
@KeepClassNameAndSetter
public class OsgStatisticInformHandler extends PrioritizedInformHandler<OsgInformBody> {

    /**
     * Set only through setStatisticService, which must run before handle is first called.
     */
    private StatisticService statisticService;

    /**
     * Only siteId, deviceId and body reach saveOsgInform; controllerId and pollTimestamp are
     * unused, and the save result is returned unchanged.
     */
    @Override
    public boolean handle(String controllerId, String siteId, String deviceId, OsgInformBody body,
                          long pollTimestamp) {
        return statisticService.saveOsgInform(siteId, deviceId, body);
    }

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }

}
