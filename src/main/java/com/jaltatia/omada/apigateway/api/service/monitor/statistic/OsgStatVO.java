/*
 * Converts OSG statistic records of 5-minute, hourly and daily granularity into one response type.
 * All three factories hand off to fromBaseOsgStatDO. That method bulk-copies the shared device
 * fields, then turns each embedded port record into an OsgPortStatVO, keeping only the requested
 * ports when a port list is given.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.BaseOsgStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OsgPortStatDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * 直接复用BaseOsgStatDO的字段，定义VO
 * 其中port_stats 转换为OsgPortStatVO
 */
@Getter
@Setter
@ToString(callSuper = true)
public class OsgStatVO extends BaseDeviceStatVO {
    private static final Logger log = LoggerFactory.getLogger(OsgStatVO.class);
    private List<OsgPortStatVO> ports;

    public static OsgStatVO fromOsgStat5MinDO(OsgStat5MinDO statDO, List<Integer> portList){
            return fromBaseOsgStatDO(statDO, portList);
    }

    public static OsgStatVO fromOsgStatHourlyDO(OsgStatHourlyDO statHourlyDO, List<Integer> portList){
        return fromBaseOsgStatDO(statHourlyDO, portList);
    }

    public static OsgStatVO fromOsgStatDailyDO(OsgStatDailyDO statDailyDO, List<Integer> portList){
        return fromBaseOsgStatDO(statDailyDO, portList);
    }

    /**
     * A null portList keeps every port; a non-null list keeps only ports it contains, so an empty
     * list yields no ports. Example: record ports 1, 2 and 3 with portList [1, 3] give ports 1 and
     * 3, in record order.
     */
    public static OsgStatVO fromBaseOsgStatDO(BaseOsgStatDO baseOsgStatDO, List<Integer> portList){
        OsgStatVO statVO = new OsgStatVO();
        BeanUtils.copyProperties(baseOsgStatDO, statVO);

        List<OsgPortStatDO> portStatDOList = baseOsgStatDO.getPortStats();
        // Null or empty port stats give an empty list rather than null. The debug line prints the
        // whole VO, including the inherited device fields through the callSuper toString.
        if (CollectionUtils.isEmpty(portStatDOList)){
            statVO.setPorts(Collections.emptyList());
            log.debug("empty ports data in osgStat :{}",statVO);
            return statVO;
        }
        // Sized to the unfiltered count; the port filter can only leave fewer entries.
        List<OsgPortStatVO> portStatVOList = new ArrayList<>(portStatDOList.size());

        for (OsgPortStatDO portStatDO: portStatDOList) {
            if (portList != null && !portList.contains(portStatDO.getPort())){
                continue;
            }
            OsgPortStatVO portStatVO = new OsgPortStatVO();
            // Each port entry is copied by property name, so only port, tx, rx, txPkts and rxPkts
            // can be filled; other fields of the port record are dropped.
            BeanUtils.copyProperties(portStatDO, portStatVO);
            portStatVOList.add(portStatVO);
        }

        statVO.setPorts(portStatVOList);


        return statVO;
    }

    @Getter
    @Setter
    @ToString
    public static class OsgPortStatVO {
        private Integer port;
        private Long tx;
        private Long rx;
        private Long txPkts;
        private Long rxPkts;
    }
}
