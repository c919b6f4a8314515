/*
 * Wraps a list of portal ids in one bean so it can travel as a single object. The list itself may
 * be null or empty, since nothing here checks it.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Ids of the portals that imported local users are bound to.
 */
@Getter
@Setter
@ToString
public class HotspotPortalsVO {
    private List<String> portals;
}
