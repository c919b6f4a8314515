/*
 * Bean pairing a name and MAC with an int failure count that defaults to zero.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ApFailureVO
{
    private String name;
    private String mac;
    private int failures;
}
