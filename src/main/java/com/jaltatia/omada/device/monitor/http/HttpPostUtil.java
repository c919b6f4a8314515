/*
 * Sends a JSON object as the body of an HTTP POST and returns the response body parsed as JSON, or
 * null on failure. Each call creates its own Apache HttpClient and closes it, together with the
 * response, in the finally block, so calls share no connection state. The private constructor
 * leaves the static post method as the only entry point.
 */
package com.jaltatia.omada.device.monitor.http;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpPostUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpPostUtil.class);

    private HttpPostUtil() {
    }

    public static JSONObject post(String url, JSONObject jsonObject) throws Exception {
        log.debug("sendPostRequest");
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse response = null;
        String result = "";
        httpClient = HttpClients.createDefault();

        HttpPost httpPost = new HttpPost(url);
        // Each of the three timeouts is 30000 milliseconds. They cover waiting for a pooled
        // connection, opening the connection, and waiting for data on the socket.
        httpPost.setConfig(RequestConfig.custom()
            .setConnectionRequestTimeout(30000)
            .setConnectTimeout(30000)
            .setSocketTimeout(30000).build());
        httpPost.addHeader("Content-Type", "application/json");
        // The body is jsonObject's string form in UTF-8. A null jsonObject throws
        // NullPointerException here, before the try block.
        StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
        httpPost.setEntity(stringEntity);

        try {
            response = httpClient.execute(httpPost);
            // Only status 200 is parsed. Any other status, such as 201 or 204, logs the code and
            // returns null.
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
                return new JSONObject(result);
            } else {
                log.warn("httpResponse Status Code:{}, {}", response.getStatusLine().getStatusCode(), response);
                return null;
            }
        } catch (Exception e) {
            // Failures while executing the request or parsing the body, including a body that is
            // not a JSON object, are logged and end in null rather than being thrown. Only
            // IOExceptions from the close calls in finally reach the caller through throws
            // Exception.
            log.warn("cloud base sendPostRequest fail", e);
        } finally {
            log.debug("cloud base close");
            if (null != response) {
                response.close();
            }
            httpClient.close();
        }
        return null;
    }

}
