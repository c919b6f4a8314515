/*
 * Counts clients by link (wireless or wired), by band (2g or 5g) and by user versus guest; every
 * count is an int starting at zero.
 */
package com.jaltatia.omada.device.monitor.client.bo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClientStatisticsDTO {
    private int total = 0;
    private int wireless = 0;
    private int wired = 0;

    private int num2g = 0;
    private int num5g = 0;

    //包括访问端
    private int numUser = 0;
    private int numGuest = 0;
    private int num2gUser = 0;
    private int num5gUser = 0;
    private int num2gGuest = 0;
    private int num5gGuest = 0;
}
