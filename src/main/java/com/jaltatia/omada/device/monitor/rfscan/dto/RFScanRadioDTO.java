/*
 * Describes one scanned channel: its number, width and util values, and the list of interference
 * entries on it.
 */
package com.jaltatia.omada.device.monitor.rfscan.dto;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class RFScanRadioDTO {

    @Getter
    @Setter
    private Integer chan;
    @Getter
    @Setter
    private Integer chanWidth;
    @Getter
    @Setter
    private Integer util;
    @Getter
    @Setter
    private ArrayList<InterfernceDTO> inter;
}
