/*
 * Holds the body of an inform report as one nested object per JSON section, on top of the fields
 * inherited from BaseInformBody. Jackson fills each section from its key and writes back only the
 * sections that are non-null, and toString includes the superclass fields.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseInformBody;
import com.jaltatia.omada.device.message.manage.inform.osw.InformFdb;
import com.jaltatia.omada.device.message.manage.inform.osw.InformOswClient;
import com.jaltatia.omada.device.message.manage.inform.osw.InformOswPort;
import com.jaltatia.omada.device.message.manage.inform.osw.OswInformDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.osw.OswInformRouting;
import com.jaltatia.omada.device.message.manage.inform.osw.OswLoopbackStatus;
import com.jaltatia.omada.device.message.manage.inform.osw.OswPoeStatus;
import com.jaltatia.omada.device.message.manage.inform.osw.OswSysLog;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"deviceInfo", "ports", "poe", "client", "fdb"})
public class OswInformBody extends BaseInformBody {
    @JsonProperty("deviceInfo")
    private OswInformDeviceInfo deviceInfo;

    @JsonProperty("port")
    private InformOswPort port;

    @JsonProperty("fdb")
    private InformFdb fdb;

    @JsonProperty("poe")
    private OswPoeStatus poe;

    @JsonProperty("client")
    private InformOswClient client;

    @JsonProperty("loopback")
    private OswLoopbackStatus loopback;

    // Read and written under the key log, not systemLog.
    @JsonProperty("log")
    private OswSysLog systemLog;

    @JsonProperty("routingTable")
    private OswInformRouting routingTable;
}
