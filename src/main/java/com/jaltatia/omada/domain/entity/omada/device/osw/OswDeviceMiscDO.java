/*
 * Embedded value holding a port count stored under the key port_num, with Lombok accessors.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
public class OswDeviceMiscDO {

    @Field("port_num")
    private Integer portNum;
}
