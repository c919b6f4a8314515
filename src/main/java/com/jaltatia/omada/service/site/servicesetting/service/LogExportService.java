/*
 * Contract for writing the controller's log files into a web response.
 */
package com.jaltatia.omada.service.site.servicesetting.service;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;

public interface LogExportService {
    /**
     * 导出所有日志
     *
     * @param controllerRequest 请求
     */
    void exportLogs(ResponseAdapter<?> controllerRequest);
}
