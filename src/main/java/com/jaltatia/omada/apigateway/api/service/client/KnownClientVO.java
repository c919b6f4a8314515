/*
 * Holds a stored client's summary for the known-clients view. The static fromDO factory copies it
 * from a ClientDO; its traffic and duration come from the record's totals, not from live counters.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import com.jaltatia.omada.domain.entity.omada.client.ClientDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 已知客户端 信息
 */
@Getter
@Setter
@ToString
public class KnownClientVO {

    /**
     * name
     */
    private String name;

    /**
     * mac address
     */
    private String mac;

    /**
     * wireless
     */
    private Boolean wireless;

    /**
     * guest
     */
    private Boolean guest;

    /**
     * traffic download
     */
    private Long download;

    /**
     * traffic upload
     */
    private Long upload;

    /**
     * uptime
     */
    private Long duration;

    /**
     * lastSeen
     */
    private Long lastSeen;

    /**
     * blocked
     */
    private Boolean block;

    /**
     * is manager device
     */
    private Boolean manager;

    /**
     * Returns null for a null record; otherwise builds a new object from the record's fields, one
     * by one.
     */
    public static KnownClientVO fromDO(ClientDO clientDO) {
        if (clientDO == null) {
            return null;
        }
        KnownClientVO knownClientVO = new KnownClientVO();
        knownClientVO.setName(clientDO.getName());
        knownClientVO.setMac(clientDO.getMac());
        knownClientVO.setWireless(clientDO.getWireless());
        knownClientVO.setGuest(clientDO.getGuest());
        // Download, upload and duration are read from the record's total fields, so these names
        // differ from the getters they come from.
        knownClientVO.setDownload(clientDO.getTotalDownload());
        knownClientVO.setUpload(clientDO.getTotalUpload());
        knownClientVO.setDuration(clientDO.getTotalDuration());
        knownClientVO.setLastSeen(clientDO.getLastSeen());
        // This method never sets the manager flag, so it stays null.
        knownClientVO.setBlock(clientDO.getBlock());
        return knownClientVO;
    }

}
