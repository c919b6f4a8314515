/*
 * Plain holder of two integer lists, str and cnt, with Lombok getters, setters and toString.
 */
package com.jaltatia.omada.device.monitor.rfscan.dto;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class InterferenceDataDTO {

    @Getter
    @Setter
    private ArrayList<Integer> str;

    @Getter
    @Setter
    private ArrayList<Integer> cnt;
}
