/*
 * Carries two ChannelVO lists, one for 2g channels and one for 5g, via Lombok accessors.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
@Getter
@Setter
public class DashboardChannelVO {
    private List<ChannelVO> channels2g;
    private List<ChannelVO> channels5g;
}
