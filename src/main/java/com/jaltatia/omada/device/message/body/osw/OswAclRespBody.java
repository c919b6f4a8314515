/*
 * Holds a switch errcode; since it does not implement MessageBody, it can only appear as a field
 * inside another object and never as a message body itself.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The switch's answer to the acl part of a config: errcode 0 when all acl entries were applied.
 */
@ToString
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswAclRespBody {

    @JsonProperty(value = "errcode")
    private Integer errcode;
}
