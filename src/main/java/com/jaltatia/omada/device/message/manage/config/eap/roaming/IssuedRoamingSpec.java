/*
 * JSON payload attaching a list of IssuedRoamingSpecParam entries to one mac string; the list is
 * serialized in its own iteration order, and null fields are omitted.
 */
package com.jaltatia.omada.device.message.manage.config.eap.roaming;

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
public class IssuedRoamingSpec extends CommonCloneable {

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("param")
    private List<IssuedRoamingSpecParam> param;
}
