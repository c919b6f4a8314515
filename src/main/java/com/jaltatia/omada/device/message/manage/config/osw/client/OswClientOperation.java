/*
 * A wired client operation whose entries are OswClientOperationEntry, and which Jackson writes
 * without its null fields.
 */
package com.jaltatia.omada.device.message.manage.config.osw.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.WiredClientOperation;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswClientOperation extends WiredClientOperation<OswClientOperationEntry> {
}
