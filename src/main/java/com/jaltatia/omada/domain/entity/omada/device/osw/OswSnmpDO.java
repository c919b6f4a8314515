/*
 * Plain value holding contact and location strings, with Lombok accessors.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OswSnmpDO {

    private String contact;

    private String location;
}
