/*
 * Plain holder of the cloud-issued identity and endpoints. Its toString leaves out deviceToken, so
 * printing the object never shows the token value.
 */
package com.jaltatia.omada.cloud.common.bo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A device token that Omada Cloud issued to this controller, with the servers it is valid for: the
 * proxy server the controller connects to (serverUrl) and the cloud API base (cloudUrl).
 */
@Getter
@Setter
@ToString(exclude = "deviceToken")
public class DeviceTokenModel {

    private String deviceId;

    private String deviceToken;

    private String serverUrl;

    private String cloudUrl;

    private String omadaId;
}
