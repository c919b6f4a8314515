/*
 * Link speeds stored as fixed int codes. The codes do not rise with speed: FIVE_GIGA is 6 while
 * TEN_GIGA is 5.
 */
package com.jaltatia.omada.common.constant;

public enum PortSpeed {
    AUTO(0),
    TEN_MEGA(1),// 10Mbps
    HUNDRED_MEGA(2),//100Mbps
    GIGA(3),//1Gbps
    TWO_GIGA(4),
    TEN_GIGA(5),//10Gbps
    FIVE_GIGA(6);//5Gbps
    public final int value;

    PortSpeed(int value) {
        this.value = value;
    }
    
}
