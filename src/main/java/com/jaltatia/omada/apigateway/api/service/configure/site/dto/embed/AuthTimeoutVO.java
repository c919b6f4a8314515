/*
 * Holds an authentication timeout: a required code from 0 to 7, an optional custom value from 1 to
 * 1,000,000 and a unit code from 1 to 3, while rules across these fields are left to the
 * class-level @ValidAuthTimeout constraint.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.apigateway.api.validation.annotation.ValidAuthTimeout;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
@ValidAuthTimeout
public class AuthTimeoutVO {
    @NotNull(message = "AuthTimeout [authTimeout] should not be null")
    @NumberSet({0, 1, 2, 3, 4, 5, 6, 7})
    private Integer authTimeout;

    @Range(min = 1, max = 1000000)
    private Integer customTimeout;

    @NumberSet({1, 2, 3})
    private Integer customTimeoutUnit;
}
