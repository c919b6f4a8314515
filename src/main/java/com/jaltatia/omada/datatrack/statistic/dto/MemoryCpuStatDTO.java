/*
 * Mutable holder pairing a model with integer lists of memory and CPU values, accessors and
 * toString generated by Lombok.
 */
package com.jaltatia.omada.datatrack.statistic.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MemoryCpuStatDTO {

    /**
     * 型号
     *
     **/
    private String model;

    private List<Integer> memories;

    private List<Integer> cpuList;
}
