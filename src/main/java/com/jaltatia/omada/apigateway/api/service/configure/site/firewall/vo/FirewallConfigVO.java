/*
 * Holds a site's firewall settings, with Lombok generating accessors and toString: timeout values
 * for each connection state and four on/off switches. Every field except site is marked @NotNull.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @功能描述: 防火墙配置VO
 */
@Getter
@Setter
@ToString
public class FirewallConfigVO {
    /**
     * site has no constraint, so a validator accepts it when missing.
     */
    private String site;
    /*connection timeout*/
    @NotNull(message = "icmp must not bu null")
    private Integer icmp;

    @NotNull(message = "other must not bu null")
    private Integer other;

    /**
     * No timeout field has a range check; validation only rejects null, so 0 or -5 pass.
     */
    @NotNull(message = "tcpClose must not bu null")
    private Integer tcpClose;

    @NotNull(message = "tcpCloseWait must not bu null")
    private Integer tcpCloseWait;

    @NotNull(message = "tcpEstablished must not bu null")
    private Integer tcpEstablished;

    @NotNull(message = "tcpFinWait must not bu null")
    private Integer tcpFinWait;

    @NotNull(message = "tcpLastAck must not bu null")
    private Integer tcpLastAck;

    @NotNull(message = "tcpSynRecv must not bu null")
    private Integer tcpSynRecv;

    @NotNull(message = "tcpSynSent must not bu null")
    private Integer tcpSynSent;

    @NotNull(message = "tcpTimeWait must not bu null")
    private Integer tcpTimeWait;

    @NotNull(message = "udpOther must not bu null")
    private Integer udpOther;

    @NotNull(message = "udpStream must not bu null")
    private Integer udpStream;
    /*enable state*/
    @NotNull(message = "broadcastPing must not bu null")
    private Boolean broadcastPing;

    @NotNull(message = "receiveRedirects must not bu null")
    private Boolean receiveRedirects;

    @NotNull(message = "sendRedirects must not bu null")
    private Boolean sendRedirects;

    @NotNull(message = "synCookies must not bu null")
    private Boolean synCookies;
}
