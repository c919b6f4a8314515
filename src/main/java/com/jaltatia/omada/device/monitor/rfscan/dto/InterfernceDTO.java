/*
 * Plain holder for one interference entry: its inf and infType values and an InterferenceDataDTO,
 * all nullable.
 */
package com.jaltatia.omada.device.monitor.rfscan.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class InterfernceDTO {

    @Getter
    @Setter
    private Integer inf;
    @Getter
    @Setter
    private Integer infType;
    @Getter
    @Setter
    private InterferenceDataDTO infData;
}
