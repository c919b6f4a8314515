/*
 * One log record with a key, a Long time and content text. Each is a reference type, so a record
 * missing any key keeps null there.
 */
package com.jaltatia.omada.device.message.manage.inform.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EapSysLogEntry {

    @JsonProperty("key")
    private String key;

    @JsonProperty("time")
    private Long time;

    @JsonProperty("content")
    private String content;
}
