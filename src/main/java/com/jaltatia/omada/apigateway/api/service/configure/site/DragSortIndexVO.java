/*
 * Carries a drag-sort request; only indexes is constrained as non-null, so type and site may be
 * absent.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import java.util.Map;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DragSortIndexVO {
    private String type;
    private String site;
    @NotNull
    private Map<String, Integer> indexes;//entity-index
}
