/*
 * Pairs a device MAC with its traffic and orders pairs highest traffic first, so a TreeSet of them
 * iterates in descending traffic.
 */
package com.jaltatia.omada.service.statistic.dashboard;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Data;
import lombok.NoArgsConstructor;

@KeepClass
@Data
@NoArgsConstructor
public class DeviceMac2Traffic implements Comparable {
    private String mac;
    private Double traffic;

    public DeviceMac2Traffic(String mac, double traffic) {
        this.mac = mac;
        this.traffic = traffic;
    }

    @Override
    public int compareTo(Object o) {
        // Compares the other object's value to this one's, which reverses natural order: traffic 5
        // sorts before 3, and equal traffic falls back to MAC, also descending.
        if (((DeviceMac2Traffic) o).getTraffic().compareTo(this.getTraffic()) == 0) {
            return ((DeviceMac2Traffic) o).getMac().compareTo(this.getMac());
        }
        return ((DeviceMac2Traffic) o).getTraffic().compareTo(this.getTraffic());
    }
}
