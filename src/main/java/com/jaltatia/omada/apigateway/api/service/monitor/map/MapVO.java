/*
 * Holds a map's fields, taken as the body of the map update call in MapApiService.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MapVO {

    private String mapId;
    private String name;
    private Boolean lastVisit;
    private Boolean defaultMap;
    private String defaultMapPath;
    private Boolean converted;

}
