/*
 * Embedded value with no collection or id of its own; its boxed Integer parts read as null when
 * absent.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DstTimePO {

    private Integer day;

    private Integer hour;

    private Integer minute;

    private Integer month;

    private Integer serial;
}
