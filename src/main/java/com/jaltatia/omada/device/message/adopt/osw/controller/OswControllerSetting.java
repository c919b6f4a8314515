/*
 * Controller settings for a switch during adoption, adding nothing to the shared base setting.
 */
package com.jaltatia.omada.device.message.adopt.osw.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.BaseControllerSetting;

/**
 * Only the ordering and null omission differ here: controllerId and acceptCompress are written
 * first, and nulls are dropped.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "controllerId",
        "acceptCompress"
})
public class OswControllerSetting extends BaseControllerSetting {

}
