/*
 * Response body to a configuration message that adds an optional ACL result section to the
 * inherited fields. A null acl is omitted from the JSON, and toString also prints the inherited
 * fields.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString(callSuper = true)
@JsonPropertyOrder({"sequenceId", "errcode"})
public class OswConfigRespBody extends BaseConfigRespBody {
    @JsonProperty("acl")
    private OswAclRespBody acl;
}
