/*
 * Plain holder for a single time value, with a Lombok getter and setter.
 */
package com.jaltatia.omada.domain.entity.data;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OmadaLogNumDTO {

    private Long time;
}
