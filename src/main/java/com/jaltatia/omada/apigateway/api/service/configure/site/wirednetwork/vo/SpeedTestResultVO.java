/*
 * Pairs a speed test status code with its result list. The fields are package-private, but Lombok
 * still generates accessors and toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.SpeedTestResult;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SpeedTestResultVO {
  Integer speedTestStatus;
  List<SpeedTestResult> speedTestResults;
}
