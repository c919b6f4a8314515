/*
 * Converts OSW statistic records of 5-minute, hourly and daily granularity into one response type
 * with per-port counters. The three public factories all call fromBaseOswStatDO. That method
 * copies same-named device fields, then maps each embedded port record to an OswPortStatVO,
 * filtered by an optional port list.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.BaseOswStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OswPortStatDO;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@ToString(callSuper = true)
@Getter
@Setter
public class OswStatVO extends BaseDeviceStatVO {

    private List<OswPortStatVO> ports;

    public static OswStatVO fromOswStat5MinDO(OswStat5MinDO oswStatDO, List<Integer> portList){
        return fromBaseOswStatDO(oswStatDO, portList);
    }

    public static OswStatVO fromOswStatHourlyDO(OswStatHourlyDO oswStatDO, List<Integer> portList){
        return fromBaseOswStatDO(oswStatDO, portList);
    }

    public static OswStatVO fromOswStatDailyDO(OswStatDailyDO oswStatDO, List<Integer> portList){
        return fromBaseOswStatDO(oswStatDO, portList);
    }

    private static OswStatVO fromBaseOswStatDO(BaseOswStatDO oswStatDO, List<Integer> portList) {
        OswStatVO oswStatVO = new OswStatVO();

        BeanUtils.copyProperties(oswStatDO, oswStatVO);

        List<OswPortStatDO> portStatDOList = oswStatDO.getPortStats();
        // Unlike the OSG conversion, a null or empty port list returns before setPorts, so ports
        // is not replaced with an empty list on this path.
        if (CollectionUtils.isEmpty(portStatDOList)){
            return oswStatVO;
        }

        List<OswPortStatVO> portStatVOList = new ArrayList<>(portStatDOList.size());
        for (OswPortStatDO portStatDO: portStatDOList){
            // portList null means no filter, while an empty list filters out every port. Example:
            // portList [2] over record ports 1 and 2 keeps only port 2.
            if (portList != null && !portList.contains(portStatDO.getPort())){
                continue;
            }
            OswPortStatVO portStatVO = new OswPortStatVO();
            BeanUtils.copyProperties(portStatDO, portStatVO);
            portStatVOList.add(portStatVO);
        }

        oswStatVO.setPorts(portStatVOList);

        return oswStatVO;
    }

    /**
     * Fields are filled from each port record by matching property names; a field with no
     * same-named source property stays null.
     */
    @Getter
    @Setter
    @ToString
    static class OswPortStatVO {
        private Integer port;
        private Long tx;
        private Long rx;
        private Long txRate;
        private Long rxRate;
        private Long txPkts;
        private Long rxPkts;
        private Long txBroadPkts;
        private Long rxBroadPkts;
        private Long txMultiPkts;
        private Long rxMultiPkts;
    }
}
