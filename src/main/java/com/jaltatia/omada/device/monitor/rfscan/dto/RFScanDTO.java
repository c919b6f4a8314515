/*
 * Carries an RF scan report: RFScanRadioDTO lists for the 2g and 5g radios, the current channel
 * and width of each, a time value and a status. Only status has NotNull, which applies only when a
 * Bean Validation validator checks the object.
 */
package com.jaltatia.omada.device.monitor.rfscan.dto;

import java.util.ArrayList;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class RFScanDTO {

    @Getter
    @Setter
    private ArrayList<RFScanRadioDTO> channel2g;
    @Getter
    @Setter
    private ArrayList<RFScanRadioDTO> channel5g;

    @Getter
    @Setter
    private String currentChan2g;

    @Getter
    @Setter
    private String currentChan5g;

    @Getter
    @Setter
    private Integer currentChanW2g;

    @Getter
    @Setter
    private Integer currentChanW5g;

    @Getter
    @Setter
    private Long time;

    @NotNull
    @Getter
    @Setter
    private Integer status;
}
