/*
 * Carries WAN load balancing options; Bean Validation rejects a null appOptRouting or linkBackup,
 * a mode outside 0 to 1, or a malformed weight.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@KeepClass
@Getter
@Setter
@ToString
public class WanLoadBalance {
    /**
     * The first character must be a digit or '+', followed by one or more digits, commas or '+',
     * so "50,50" matches: "5", then "0,50".
     */
    @Pattern(regexp = "^[\\d+][,\\d+]+$", message = "Parameter [weight] Invalid.")
    private String weight;
    @NotNull(message = "Parameter [appOptRouting] should not be null.")
    private Boolean appOptRouting;
    @NotNull(message = "Parameter [linkBackup] should not be null.")
    private Boolean linkBackup;
    private Integer backupWan;
    private List<Integer> primaryWan;
    private String method;
    @Range(min = 0, max = 1)
    private Integer mode;
}
