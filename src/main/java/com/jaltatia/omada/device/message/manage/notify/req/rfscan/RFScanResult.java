/*
 * One scan result for a channel: ch, chw and cu integers plus an inter list of Interference
 * entries. It is typed as List here, though RFScanNotifyContent uses ArrayList.
 */
package com.jaltatia.omada.device.message.manage.notify.req.rfscan;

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
public class RFScanResult {

    @JsonProperty("ch")
    private Integer ch;

    @JsonProperty("chw")
    private Integer chw;

    @JsonProperty("cu")
    private Integer cu;

    @JsonProperty("inter")
    private List<Interference> inter;
}
