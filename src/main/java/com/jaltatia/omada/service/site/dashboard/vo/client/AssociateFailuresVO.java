/*
 * Holds failure counts by kind plus a total, alongside per-kind lists in an ApFailureGroupVO;
 * unset counts stay null.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AssociateFailuresVO
{
    private Integer total;
    private Integer timeout;
    private Integer wpaFail;
    private Integer blocked;
    private ApFailureGroupVO apFailures;
}
