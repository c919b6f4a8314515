/*
 * Exposes LAN port traffic counters taken from the monitoring cache object. The fields are
 * primitive longs, so a counter with no matching source property reads as 0, not null.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanTrafficBO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApLanTrafficVO {
    /**接收分组数*/
    private long rxPkts;
    /**发出分组数*/
    private long txPkts;
    /**接收字节数*/
    private long rx;
    /**发出字节数*/
    private long tx;
    /**接收数据包丢包*/
    private long rxDropPkts;
    /**发送数据包丢包*/
    private long txDropPkts;
    /**接收错误*/
    private long rxErrPkts;
    /**发送错误*/
    private long txErrPkts;

    /**
     * Null in, null out; otherwise each same-named, type-compatible property of the cached object
     * is copied onto a new instance.
     */
    public static ApLanTrafficVO transBOToVO(ApLanTrafficBO apLanTrafficBO) {
        if (apLanTrafficBO == null) {
            return null;
        }
        ApLanTrafficVO vo = new ApLanTrafficVO();
        BeanUtils.copyProperties(apLanTrafficBO, vo);
        return vo;
    }
}
