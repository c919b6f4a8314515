/*
 * Holds the two inputs of a site copy request, a name and copiedSiteKey. Validation requires both
 * to be present.
 */
package com.jaltatia.omada.apigateway.api.service.migrate;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

public class SiteCopyDTO {
    /**
     * Accepts 1 to 64 printable ASCII characters with no leading or trailing space. This is either
     * one visible character, or a visible character, 0 to 62 characters from space to '~', and
     * another visible character. For example, a 65-character name fails.
     */
    @NotNull(message = "Parameter [name] should not be null.")
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,62}[\\041-\\0176]$",
            message = "Parameter [name] should less than 64 visible ASCII characters.")
    private String name;

    @NotNull(message = "Parameter [copiedSiteKey] should not be null.")
    private String copiedSiteKey;

    public void setName(String name) {
        this.name = name;
    }

    public void setCopiedSiteKey(String copiedSiteKey) {
        this.copiedSiteKey = copiedSiteKey;
    }

    public String getName() {
        return this.name;
    }

    public String getCopiedSiteKey() {
        return this.copiedSiteKey;
    }

    @Override
    public String toString() {
        return "SiteCopyDTO(name=" + this.getName() + ", copiedSiteKey=" + this.getCopiedSiteKey() + ")";
    }
}
