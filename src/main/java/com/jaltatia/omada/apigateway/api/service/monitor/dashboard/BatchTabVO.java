/*
 * Request body for sortTabs: a list of TabQueryVO tab entries sent together in one PATCH.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.dashboard;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class BatchTabVO {

    List<TabQueryVO> tabs;


}
