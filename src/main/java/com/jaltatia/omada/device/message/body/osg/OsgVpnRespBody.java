/*
 * Gateway reply body holding only an errcode; it implements MessageBody, but no MessageType
 * constant names it.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.body.MessageBody;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgVpnRespBody implements MessageBody {

    @JsonProperty("errcode")
    private Integer errcode;
}
