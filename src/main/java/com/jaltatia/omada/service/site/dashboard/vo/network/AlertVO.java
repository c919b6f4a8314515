/*
 * Holds one alert's id, content and time plus two string-to-string name maps, all read and written
 * through Lombok accessors.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Map;

@ToString
@Getter
@Setter
public class AlertVO {
    private String id;
    private String content;
    private Long time;
    private Map<String, String> deviceNames;
    private Map<String, String> clientNames;
}
