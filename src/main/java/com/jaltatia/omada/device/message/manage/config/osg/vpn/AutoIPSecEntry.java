/*
 * JSON payload describing one entry by Integer id, with an Integer operation code, a Boolean
 * enable, a name and a list of ips strings; null fields are left out.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AutoIPSecEntry extends CommonCloneable {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("enable")
    private Boolean enable;

    @JsonProperty("name")
    private String name;

    /**
     * The strings are sent as given, and an empty list still serializes as an empty array.
     */
    @JsonProperty("ips")
    private List<String> ips;
}
