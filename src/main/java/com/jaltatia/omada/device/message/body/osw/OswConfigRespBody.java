/*
 * Jackson-mapped OSW config response that adds an ACL result under acl to the base response. Null
 * fields are skipped and toString also prints the base fields.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "sequenceId", "errcode" })
public class OswConfigRespBody extends BaseConfigRespBody {

    @JsonProperty(value = "acl")
    private OswAclRespBody acl;
}
