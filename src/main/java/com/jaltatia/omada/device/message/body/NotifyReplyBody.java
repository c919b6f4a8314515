/*
 * Reply to a notification, mapping the short JSON keys nid, sub, err and rst onto readable field
 * names.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class NotifyReplyBody implements MessageBody {
    @JsonProperty("nid")
    private Integer notifyId;

    @JsonProperty("sub")
    private Integer subject;

    @JsonProperty("err")
    private Integer errorCode;

    /**
     * Declared as Object, so Jackson builds a map, list or scalar from whatever JSON value
     * arrives.
     */
    @JsonProperty("rst")
    private Object result;
}
