/*
 * Groups failure entries into four lists, one per failure kind plus a total list, with
 * Lombok-generated accessors.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
public class ApFailureGroupVO
{
    private List<ApFailureVO> timeout;
    private List<ApFailureVO> wpaFail;
    private List<ApFailureVO> blocked;
    private List<ApFailureVO> total;
}
