/*
 * Converts AP statistic records of 5-minute, hourly and daily granularity into one response type.
 * Each public factory calls fromBaseApStatDO. That method bulk-copies same-named properties from
 * the record and then rebuilds traffic2g and traffic5g as TrafficVO instances. Only the 5-minute
 * factory also copies channel utilisation.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseApStatDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString(callSuper = true)
public class ApStatVO extends BaseDeviceStatVO{
    private Integer chanUtil2g;
    private Integer chanUtil5g;
    private TrafficVO traffic2g;
    private TrafficVO traffic5g;
    private Integer clients2g;
    private Integer clients5g;

    /**
     * Runs the base conversion first, then sets chanUtil2g and chanUtil5g from the 5-minute
     * record; the hourly and daily factories do not set these two fields themselves.
     */
    public static ApStatVO fromApStat5MinDO(ApStat5MinDO ap5MinStat){
        ApStatVO statVO = fromBaseApStatDO(ap5MinStat);
        statVO.setChanUtil2g(ap5MinStat.getChanUtil2g());
        statVO.setChanUtil5g(ap5MinStat.getChanUtil5g());
        return statVO;
    }

    public static ApStatVO fromApStatHourlyDO(ApStatHourlyDO apStatHourlyDO){
        return fromBaseApStatDO(apStatHourlyDO);
    }

    public static ApStatVO fromApStatDailyDO(ApStatDailyDO apStatDailyDO) {
        return fromBaseApStatDO(apStatDailyDO);
    }

    private static ApStatVO fromBaseApStatDO(BaseApStatDO baseApStatDO){
        ApStatVO statVO = new ApStatVO();
        // copyProperties copies each readable source property onto the same-named writable target
        // property. The nested traffic values are then rebuilt separately, each copied into a new
        // TrafficVO, so the result holds TrafficVO instances rather than the record's own objects.
        BeanUtils.copyProperties(baseApStatDO, statVO);
        if (baseApStatDO.getTraffic2g() != null){
            TrafficVO trafficVO = new TrafficVO();
            BeanUtils.copyProperties(baseApStatDO.getTraffic2g(), trafficVO);
            statVO.setTraffic2g(trafficVO);
        } else {
            // Overwrites anything the bulk copy put in traffic2g, so a record without 2g traffic
            // yields null here.
            statVO.setTraffic2g(null);
        }

        if (baseApStatDO.getTraffic5g() != null){
            TrafficVO trafficVO = new TrafficVO();
            BeanUtils.copyProperties(baseApStatDO.getTraffic5g(), trafficVO);
            statVO.setTraffic5g(trafficVO);
        } else {
            // Same rule for 5g traffic: absent in the record means null in the VO.
            statVO.setTraffic5g(null);
        }

        return statVO;
    }

    /**
     * Response shape for one traffic block. Fields are filled by name from the record's traffic
     * object, and a field with no same-named source property stays null.
     */
    @Getter
    @Setter
    @ToString
    public static class TrafficVO{
        private Long tx;
        private Long rx;
        private Long txPkts;
        private Long rxPkts;
        private Long txDropPkts;
        private Long rxDropPkts;
        private Long dropPkts;
        private Long txRetryPkts;
        private Long rxRetryPkts;
        private Long retryPkts;
        private Long txErrPkts;
        private Long rxErrPkts;
    }
}
