/*
 * Describes a reboot schedule request: required name, status, occurrence and device MAC list, plus
 * optional id and nextExecute.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo;

import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.embed.BaseScheduleTimeVO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RebootScheduleVO {
    private String id;

    /**
     * One printable non-space char, or non-space ends around up to 126 printable chars including
     * spaces, giving 1 to 128.
     */
    @NotNull
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$", message = "Parameter [name] should be visible ASCII, between 1 and 128 characters.")
    private String name;

    @NotNull
    private Boolean status;

    @NotNull
    @Valid
    private BaseScheduleTimeVO occurrence;

    @NotNull
    private List<String> deviceMacs;

    private Long nextExecute;

}
