/*
 * Wrapper that binds the "ddnss" JSON array to a list of OsgDDns entries.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class InformOsgDDns {
    @JsonProperty("ddnss")
    List<OsgDDns> ddnss;

}
