/*
 * Groups ApInterferenceBO entries into separate 2g and 5g lists, exposed through Lombok getters,
 * setters and toString.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import com.jaltatia.omada.service.device.eap.bo.ApInterferenceBO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
@Getter
@Setter
public class ApInterferenceVO {
    /**
     * These fields have package access rather than private, so same-package code can also reach
     * them directly.
     */
    List<ApInterferenceBO> apInterference2g;
    List<ApInterferenceBO> apInterference5g;
}
