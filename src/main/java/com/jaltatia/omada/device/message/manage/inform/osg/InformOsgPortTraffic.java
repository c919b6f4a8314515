/*
 * Wraps the "portTrafficList" array as a list of OsgPortTraffic. The list is null rather than
 * empty when the key is missing.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InformOsgPortTraffic {

    @JsonProperty("portTrafficList")
    private List<OsgPortTraffic> portTrafficList;
}
