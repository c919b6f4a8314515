/*
 * Bundles one EapDistributionVO and one SwitchDistributionVO into a single object with Lombok
 * getters, setters and toString.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DashboardDistributionVO {
    private EapDistributionVO eapDistribution;
    private SwitchDistributionVO switchDistribution;
}
