/*
 * Config response body that adds nothing to its base; sequenceId and then errcode come first in
 * the JSON, and null properties are left out.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import lombok.Getter;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@JsonPropertyOrder({"sequenceId", "errcode"})
public class EapConfigRespBody extends BaseConfigRespBody {

}
