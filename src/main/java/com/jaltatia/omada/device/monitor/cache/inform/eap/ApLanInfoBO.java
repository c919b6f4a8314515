package com.jaltatia.omada.device.monitor.cache.inform.eap;

import lombok.ToString;

/**
 * eap lan info
 */
@ToString
public class ApLanInfoBO {
    /**
     * The rate of the physical LAN interface: 2: 10M, 3: 100M, 4: 1G
     * LanStat::rate
     */
    private String rate;
    /**
     * Duplex mode of Ethernet port: 0: Half-Duplex 1: Full-Duplex
     * LanStat::Duplex
     */
    private Integer duplex;

    /**
     * Rate is kept as a String even though the documented codes are numbers, so compare against
     * string values. Duplex stays null until set.
     */
    public String getRate() {
        return rate;
    }

    public Integer getDuplex() {
        return duplex;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }
}
