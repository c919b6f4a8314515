/*
 * Holds integer firewall settings named after ICMP, TCP and UDP states, plus broadcast-ping,
 * redirect and SYN-cookie switches. It has no JsonInclude, so null fields are written as JSON null
 * unless the mapper is set otherwise. It does not extend CommonCloneable or override equals, so
 * two instances are equal only when they are the same object.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FirewallConfig {
    /**
     * These two have no JsonProperty; Jackson takes the keys icmp and other from the Lombok
     * getters.
     */
    private Integer icmp;
    private Integer other;
    @JsonProperty("tcpClose")
    private Integer tcpClose;
    @JsonProperty("tcpCloseWait")
    private Integer tcpCloseWait;
    @JsonProperty("tcpEstablished")
    private Integer tcpEstablished;
    @JsonProperty("tcpFinWait")
    private Integer tcpFinWait;
    @JsonProperty("tcpLastAck")
    private Integer tcpLastAck;
    @JsonProperty("tcpSynRecv")
    private Integer tcpSynRecv;
    @JsonProperty("tcpSynSent")
    private Integer tcpSynSent;
    @JsonProperty("tcpTimeWait")
    private Integer tcpTimeWait;
    @JsonProperty("udpOther")
    private Integer udpOther;
    @JsonProperty("udpStream")
    private Integer udpStream;
    @JsonProperty("broadcastPing")
    private Integer broadcastPing; 
    @JsonProperty("receiveRedirects")
    private Integer receiveRedirects;
    @JsonProperty("sendRedirects")
    private Integer sendRedirects;
    @JsonProperty("synCookies")
    private Integer synCookies;
}
