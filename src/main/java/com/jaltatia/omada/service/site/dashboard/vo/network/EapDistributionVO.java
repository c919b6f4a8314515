/*
 * Holds per-EAP client entries, an others entry and totals; the totals are plain fields, not
 * summed from the list.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
@Getter
@Setter
public class EapDistributionVO {
    private List<EapClientVO> eaps;
    private EapClientVO others;
    private Integer totalEapClients;
    private Double totalEapDistribution;
}
