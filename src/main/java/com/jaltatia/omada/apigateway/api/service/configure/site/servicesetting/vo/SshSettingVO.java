/*
 * SSH settings: only sshEnable is required; port and layer-3 access may be null, and port has no
 * range check.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SshSettingVO {
    @NotNull
    private Boolean sshEnable;

    private Integer sshServerPort;

    private Boolean layer3Access;
}
