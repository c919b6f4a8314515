/*
 * Extends the shared site record with per-site device data; each collect method in
 * DataCollectServiceImpl fills only the fields it needs and leaves the rest null.
 */
package com.jaltatia.omada.datatrack.datacollect.model.embed;

import com.jaltatia.omada.datatrack.datacollect.model.common.SiteDTO;
import com.jaltatia.omada.datatrack.statistic.dto.ClientNumDTO;
import com.jaltatia.omada.datatrack.statistic.dto.CpuMemDTO;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SiteDeviceDTO extends SiteDTO {

    /**
     * Keyed by the displayed device model.
     */
    private Map<String, ModelDeviceDTO> status;

    /**
     * Maps device model to firmware version to device count.
     */
    private Map<String, Map<String, Integer>> firmware;

    private List<ClientNumDTO> deviceClients;

    private List<CpuMemDTO> deviceStatus;


}
