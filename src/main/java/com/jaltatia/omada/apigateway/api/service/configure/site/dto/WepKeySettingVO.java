/*
 * Groups a key index, a WEP type and four parallel slots of key value, format and type, numbered 1
 * to 4. Lombok supplies the accessors and toString, and no field here is validated.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class WepKeySettingVO {

    private Integer wepKeyIndex;

    private Integer wepType;

    private String wepKeyValue1;

    private String wepKeyValue2;

    private String wepKeyValue3;

    private String wepKeyValue4;

    private Integer wepKeyFormat1;

    private Integer wepKeyFormat2;

    private Integer wepKeyFormat3;

    private Integer wepKeyFormat4;

    private Integer wepKeyType1;

    private Integer wepKeyType2;

    private Integer wepKeyType3;

    private Integer wepKeyType4;

}
