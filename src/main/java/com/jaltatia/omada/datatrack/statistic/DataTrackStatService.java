/*
 * Declares the two per-site queries that return, per device, lists of client-count statistics and
 * CPU/memory statistics.
 */
package com.jaltatia.omada.datatrack.statistic;

import com.jaltatia.omada.datatrack.statistic.dto.ClientNumDTO;
import com.jaltatia.omada.datatrack.statistic.dto.CpuMemDTO;

import java.util.List;

/**
 * 数据跟踪统计dataService
 *
 */
public interface DataTrackStatService {
    List<ClientNumDTO> listClientNumStats(String siteId);
    List<CpuMemDTO> listCpuMemStats(String siteId);
}
