/*
 * Pairs a required method string with an optional MAC address.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString
public class MacSetting {
    @NotNull
    private String method;

    /**
     * The second hex digit must be even, so "00-11-22-33-44-55" passes and "01-11-22-33-44-55"
     * fails; a null mac passes.
     */
    @Pattern(regexp = "[A-Fa-f0-9]{1}[02468aceACE]{1}([-:][A-Fa-f0-9]{2}){5}", message = "Invalid mac address.")
    private String mac;

}
