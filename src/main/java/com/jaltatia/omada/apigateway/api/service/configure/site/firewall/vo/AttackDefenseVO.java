/*
 * Carries per-protocol connection limits and on/off switches for attack defences, checked by Bean
 * Validation once a validator runs on it, with Lombok generating getters, setters and toString.
 * Each protocol has an enable flag that must be present and an optional limit checked by range,
 * followed by named defence switches and then IP-option switches without any constraint.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @功能描述: 攻击防御VO
 */
@Getter
@Setter
@ToString
public class AttackDefenseVO {
    /*tcp*/
    @NotNull
    private Boolean tcpConnEnable;
    /**
     * Range only checks a non-null value, so a null limit passes even when tcpConnEnable is true;
     * 100 and 99999 are accepted, while 99 and 100000 are rejected.
     */
    @Range(min = 100, max = 99999, message = "Invalid number.Number should be between 100 and 99999.")
    private Integer tcpConnLimit;
    /*udp*/
    @NotNull
    private Boolean udpConnEnable;
    @Range(min = 100, max = 99999, message = "Invalid number.Number should be between 100 and 99999.")
    private Integer udpConnLimit;
    /*icmp*/
    @NotNull
    private Boolean icmpConnEnable;
    @Range(min = 100, max = 99999, message = "Invalid number.Number should be between 100 and 99999.")
    private Integer icmpConnLimit;
    /*tcp*/
    @NotNull
    private Boolean tcpSrcEnable;
    /**
     * The source limits use the same 100 to 99999 bound as the connection limits above.
     */
    @Range(min = 100, max = 99999, message = "Invalid number.Number should be between 100 and 99999.")
    private Integer tcpSrcLimit;
    /*udp*/
    @NotNull
    private Boolean udpSrcEnable;
    @Range(min = 100, max = 99999, message = "Invalid number.Number should be between 100 and 99999.")
    private Integer udpSrcLimit;
    /*icmp*/
    @NotNull
    private Boolean icmpSrcEnable;
    @Range(min = 100, max = 99999, message = "Invalid number.Number should be between 100 and 99999.")
    private Integer icmpSrcLimit;
    /*攻击防御*/
    @NotNull
    private Boolean ipFragEnable;
    @NotNull
    private Boolean tcpNoflagEnable;
    @NotNull
    private Boolean pingDeathEnable;
    @NotNull
    private Boolean pingLargeEnable;
    @NotNull
    private Boolean pingWanEnable;
    @NotNull
    private Boolean tcpWinnukeEnable;
    @NotNull
    private Boolean tcpFinSynEnable;
    @NotNull
    private Boolean tcpFinNoackEnable;
    @NotNull
    private Boolean ipOptionEnable;
    /*ip options*/
    private Boolean ipoptSecureEnable;
    private Boolean ipoptLooseRouteEnable;
    private Boolean ipoptStrictRouteEnable;
    private Boolean ipoptRecordRouteEnable;
    private Boolean ipoptStreamEnable;
    private Boolean ipoptTimestampEnable;
    private Boolean ipoptNoopEnable;
}
