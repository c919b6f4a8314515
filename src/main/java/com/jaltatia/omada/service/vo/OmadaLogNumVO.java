/*
 * Holds error, warning and info counts together with a list of log entries.
 */
package com.jaltatia.omada.service.vo;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Collections;
import java.util.List;

@Getter
@Setter
@ToString
public class OmadaLogNumVO {

    private Long errorNum;
    private Long warningNum;
    private Long infoNum;
    /**
     * The list starts empty, not null; NON_ABSENT drops it from JSON only when it is set to null.
     */
    @JsonInclude(JsonInclude.Include.NON_ABSENT)
    private List<OmadaLogVO> data = Collections.emptyList();
}
