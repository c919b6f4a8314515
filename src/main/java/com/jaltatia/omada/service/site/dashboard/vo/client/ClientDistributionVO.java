/*
 * Bean of a total client count plus counts on 2g and 5g.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ClientDistributionVO
{
    private Integer totalClients;
    private Integer clients2g;
    private Integer clients5g;
}
