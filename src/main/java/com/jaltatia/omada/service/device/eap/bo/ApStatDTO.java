/*
 * Counts of a site's APs by connection state; every counter starts at zero and is set through
 * setters.
 */
package com.jaltatia.omada.service.device.eap.bo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ApStatDTO {
    private int totalNum = 0; // 总数
    private int connectedNum = 0; // 已连接
    private int isolatedNum = 0; // 孤立
    private int disconnectedNum = 0; // 未连接
}
