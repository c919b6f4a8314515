/*
 * Describes one daylight-saving boundary as month, serial, day, hour and minute, each bounded and
 * required. fromPO copies a stored time into this shape.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.apigateway.api.validation.group.DstValidationGroup;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstTimePO;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class DstTimeDTO {
    /**
     * These constraints apply only when validation runs with DstValidationGroup, so ordinary
     * validation lets a boundary with null fields through.
     */
    @NotNull(message = "Daylight saving parameter [month] should not be null.", groups = DstValidationGroup.class)
    @Range(min = 0, max = 11, message = "Daylight saving parameter [month] should between 0 and 11.", groups = DstValidationGroup.class)
    private Integer month;

    @NotNull(message = "Daylight saving parameter [serial] should not be null.", groups = DstValidationGroup.class)
    @Range(min = 1, max = 5, message = "Daylight saving parameter [serial] should between 1 and 5.", groups = DstValidationGroup.class)
    private Integer serial;

    @NotNull(message = "Daylight saving parameter [day] should not be null.", groups = DstValidationGroup.class)
    @Range(min = 1, max = 7, message = "Daylight saving parameter [day] should between 1 and 7.", groups = DstValidationGroup.class)
    private Integer day;

    @NotNull(message = "Daylight saving parameter [hour] should not be null.", groups = DstValidationGroup.class)
    @Range(min = 0, max = 23, message = "Daylight saving parameter [hour] should between 0 and 23.", groups = DstValidationGroup.class)
    private Integer hour;

    @NotNull(message = "Daylight saving parameter [minute] should not be null.", groups = DstValidationGroup.class)
    @Range(min = 0, max = 59, message = "Daylight saving parameter [minute] should between 0 and 59.", groups = DstValidationGroup.class)
    private Integer minute;


    /**
     * Returns an empty DTO, not null, for a null input, so callers can set it without a null
     * check.
     */
    public static DstTimeDTO fromPO(DstTimePO dstTimePO) {
        DstTimeDTO dto = new DstTimeDTO();
        if (dstTimePO == null) {
            return dto;
        }

        // Spring copies only the properties that have matching names and assignable types, so any
        // other field stays null.
        BeanUtils.copyProperties(dstTimePO, dto);
        return dto;
    }
}
