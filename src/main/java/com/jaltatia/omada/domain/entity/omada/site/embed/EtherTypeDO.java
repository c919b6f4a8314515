/*
 * Embedded MongoDB value that pairs an enable flag with an ether type value kept as a string.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@ToString
@Getter
@Setter
public class EtherTypeDO {
    @Field("enable")
    private Boolean enable;

    /**
     * Kept as text; this class does not parse or check it.
     */
    @Field("value")
    private String value;
}
