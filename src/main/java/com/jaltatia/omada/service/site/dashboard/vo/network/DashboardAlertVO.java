/*
 * Pairs an alert count with a list of AlertVO entries; nothing here keeps count equal to the list
 * size.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
@Getter
@Setter
public class DashboardAlertVO {
    private Integer count;
    private List<AlertVO> alerts;
}
