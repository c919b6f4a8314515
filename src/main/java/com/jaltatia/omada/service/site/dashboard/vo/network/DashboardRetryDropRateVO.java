/*
 * Holds two separate lists, RetryEapVO entries and DropEapVO entries, each read and set through
 * Lombok accessors.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
@Getter
@Setter
public class DashboardRetryDropRateVO {
    private List<RetryEapVO> retryEaps;
    private List<DropEapVO> droppedEaps;
}
