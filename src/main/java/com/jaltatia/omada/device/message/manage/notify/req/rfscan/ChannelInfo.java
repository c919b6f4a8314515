/*
 * Pairs the "rid" and "chw" integers. The same chw key appears in RFScanResult, while rid appears
 * only here.
 */
package com.jaltatia.omada.device.message.manage.notify.req.rfscan;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChannelInfo {

    @JsonProperty("rid")
    private Integer rid;

    @JsonProperty("chw")
    private Integer chw;
}
