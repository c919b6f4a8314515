/*
 * Describes a candidate parent access point for a mesh link, built by its constructor from a
 * cached candidate record.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.device.monitor.cache.device.bo.eap.CandidateParentApBO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CandidateParentVO {

    private String  mac;

    private String  name;

    private Integer linkStatus;

    private Integer channel;

    private Integer rssi;

    private Integer snr;

    private Integer hop;

    private Integer childsNum;

    /**
     * Copies only mac, channel, rssi and snr, leaving name, hop and childsNum null for the caller
     * to fill, and always starts linkStatus at 0.
     */
    public CandidateParentVO(CandidateParentApBO bo) {
        this.mac = bo.getMac();
        this.channel = bo.getChannel();
        this.rssi = bo.getRssi();
        this.snr = bo.getSnr();
        this.linkStatus = 0;
    }
}
