/*
 * Holds the MAC authentication patch body: an enable flag, the SSIDs it applies to, a RADIUS
 * profile id and further options. Only enable is constrained as non-null; every other field may be
 * null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SsidSimpleVO;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class MacAuthVO {
    @NotNull(message = "MacAuth enable should not be null")
    private Boolean enable;
    private List<SsidSimpleVO> ssids;
    private String radiusProfileId;
    private Boolean mabEnable;
    private Integer macFormat;
    private Boolean emptyPwdEable;
}
