/*
 * Bean holding client counts in four association-duration ranges for one time value; unset Integer
 * fields stay null.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ClientAssociationActivitiesVO
{

    private Integer lessThan1sNum;
    private Integer from1To3sNum;
    private Integer from3To12sNum;
    private Integer moreThan12sNum;
    private Long time;
}
