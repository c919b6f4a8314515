/*
 * Holds one AP's interference utilization with its name, MAC, model and model version; only
 * getters are generated, so values are fixed at construction.
 */
package com.jaltatia.omada.service.device.eap.bo;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class ApInterferenceBO {
    private String name;
    private String mac;
    private Integer interUtil;
    private String model;
    private String modelVersion;

    public ApInterferenceBO(String name, String mac, int interUtil, String model, String modelVersion) {
        this.name = name;
        this.mac = mac;
        this.interUtil = interUtil;
        this.model = model;
        this.modelVersion = modelVersion;
    }
}
