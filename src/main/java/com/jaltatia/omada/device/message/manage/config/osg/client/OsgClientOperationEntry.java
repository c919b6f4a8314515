/*
 * Concrete WiredClientOperationEntry subtype with no extra fields, giving OsgClientOperation its
 * own entry type.
 */
package com.jaltatia.omada.device.message.manage.config.osg.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.WiredClientOperationEntry;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgClientOperationEntry extends WiredClientOperationEntry {
}
