/*
 * Device inform body with optional deviceInfo, port, fdb, poe, client, loopback, log and routing
 * table sections, each mapped by Jackson. A section left null is not written, so a report can
 * carry any subset. Lombok's toString includes the inherited fields as well.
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

/**
 * deviceInfo, poe, client and fdb are written first, in that order. Sections not named in the
 * list, such as loopback, log and routingTable, come after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString(callSuper = true)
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
    // The Java field is named systemLog, but it reads and writes the JSON key "log".
    @JsonProperty("log")
    private OswSysLog systemLog;
    @JsonProperty("routingTable")
    private OswInformRouting routingTable;
}
