/*
 * Plain holder for radio traffic counters, with getters and setters only. Its boxed Long fields
 * mean an unreported counter stays null instead of 0, and it has no converter, so callers fill it
 * themselves.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ApRadioTrafficVO {
    /**接收分组数*/
    private Long rxPkts;
    /**发出分组数*/
    private Long txPkts;
    /**接收字节数*/
    private Long rx;
    /**发出字节数*/
    private Long tx;
    /**接收数据包丢包*/
    private Long rxDropPkts;
    /**发送数据包丢包*/
    private Long txDropPkts;
    /**接收错误*/
    private Long rxErrPkts;
    /**发送错误*/
    private Long txErrPkts;
    /**重传接收分组数*/
    private Long rxRetryPkts;
    /**重传发出分组数*/
    private Long txRetryPkts;
}
