/*
 * Carries the alert count shown on the alert badge as one nullable Integer.
 */
package com.jaltatia.omada.service.vo.log;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Number of alerts shown on the alert badge.
 */
@Getter
@Setter
@ToString
public class AlertNumVO {

    private Integer alertNum;
}
