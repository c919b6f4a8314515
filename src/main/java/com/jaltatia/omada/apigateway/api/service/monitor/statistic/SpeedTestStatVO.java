/*
 * Builds a speed-test response from one speed-test record, taking its time and its per-port speed
 * list.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class SpeedTestStatVO {
    private Long time;
    private List<SpeedTestDataDO.PortSpeedDO> ports;

    public static SpeedTestStatVO fromSpeedTestDataDO(SpeedTestDataDO speedTestDataDO){
        SpeedTestStatVO speedTestStatVO = new SpeedTestStatVO();

        speedTestStatVO.setTime(speedTestDataDO.getTime());
        // The port speed entries keep their record type SpeedTestDataDO.PortSpeedDO; no VO
        // conversion is applied.
        speedTestStatVO.setPorts(speedTestDataDO.getPortSpeeds());

        return speedTestStatVO;
    }
}
