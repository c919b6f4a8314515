/*
 * Pairs device-identifying strings with a list of RetryVO samples; avg is stored as given, never
 * computed from that list.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RetryEapVO {

    private List<RetryVO> retries;

    private String apMac;

    private String name;

    private String model;

    private String modelVersion;

    private Double avg;
}
