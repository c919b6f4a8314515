/*
 * Bean of client counts for one time value, split into new, active and disconnected, each for EAP
 * and switch clients; unset fields stay null.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ClientActivitiesVO
{
    private Integer newEapClientNum;
    private Integer newSwitchClientNum;
    private Integer activeEapClientNum;
    private Integer activeSwitchClientNum;
    private Integer disconnectEapClientNum;
    private Integer disconnectSwitchClientNum;
    private Long time;
}
