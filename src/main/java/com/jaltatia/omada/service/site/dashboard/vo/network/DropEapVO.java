/*
 * Holds an EAP's list of DropVO points, its MAC, name and model fields, and an avg value that is
 * set separately, not computed here.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
@Getter
@Setter
public class DropEapVO {
    private List<DropVO> dropouts;
    private String apMac;
    private String name;
    private String model;
    private String modelVersion;
    private Double avg;
}
