/*
 * Bean pairing an SSID with its 2g and 5g client counts.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ClientsSsidDistributionVO
{
    private String ssid;
    private Integer clients2g;
    private Integer clients5g;

    /**
     * The only constructor, so every instance needs all three values; the int arguments are boxed,
     * so the counts are never null here.
     */
    public ClientsSsidDistributionVO(String ssid, int clients2g, int clients5g)
    {
        this.ssid = ssid;
        this.clients2g = clients2g;
        this.clients5g = clients5g;
    }
}
