/*
 * Wraps a single scenario name that Bean Validation checks for presence and form.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

public class ScenarioVO {

    /**
     * The octal ranges cover character codes 33 to 126 (and 32 for the inner part), so one visible
     * character passes, or 2 to 128 characters whose ends are visible and whose middle may hold
     * spaces: "a b" passes, " ab" fails.
     */
    @NotNull(message = "Parameter [name] should not be null.")
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$", message = "Parameter [name] should be 1~128 visible ASCII characters.")
    private String name;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
 * @param name the name to set
 */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ScenarioVO(name=" + this.getName() + ")";
    }
}
