/*
 * Starts the API gateway in a fixed order: ApiServiceRegister.registerAll runs first, then the
 * cloudReqEventListener bean is fetched from the Spring context and its registerListener is
 * called.
 */
package com.jaltatia.omada.apigateway;

import com.jaltatia.omada.apigateway.dispatch.ApiServiceRegister;
import com.jaltatia.omada.apigateway.dispatch.CloudReqEventListener;
import com.jaltatia.omada.common.spring.SpringContextHolder;

public final class ApiGatewayBootstrap {
    private ApiGatewayBootstrap() {
    }

    public static void start() {
        ApiServiceRegister.registerAll();

        initCloudReqListener();
    }

    // 注册Controller端响应cloud请求相应
    private static void initCloudReqListener() {
        // The cast throws ClassCastException if the bean under this name is of another type.
        CloudReqEventListener cloudReqEventListener = (CloudReqEventListener) SpringContextHolder.getBean("cloudReqEventListener");
        cloudReqEventListener.registerListener();
    }
}
