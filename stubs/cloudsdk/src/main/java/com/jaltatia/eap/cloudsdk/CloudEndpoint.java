/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package. This class is the stand-in's own: it holds what its clients share.
 */
package com.jaltatia.eap.cloudsdk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the cloud is and how a message reaches it.
 *
 * <p>The cloud is one URL that takes JSON messages by HTTP POST ({@code {"method": ..., "params":
 * ...}}) and answers each with a JSON object ({@code {"error_code": n, "msg": ..., "result": ...}}).
 * The URL is the system property {@value #URL_PROPERTY}, else the environment variable
 * {@value #URL_ENV} (the cloud host the controller already reads); a value without a scheme gets
 * {@code https://} in front. No host is built in: with neither set, every call fails with an
 * IOException.
 */
public final class CloudEndpoint {

    public static final String URL_PROPERTY = "cloudsdk.url";
    public static final String URL_ENV = "OMADA_CLOUD_INTERNAL_HOST";

    private static final int CONNECT_TIMEOUT_MS = 10000;

    private CloudEndpoint() {
    }

    /**
     * The configured cloud URL, or null when none is set.
     */
    public static String defaultUrl() {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = System.getenv(URL_ENV);
        }
        return toUrl(url, null);
    }

    /**
     * Turns a host (or URL) into a URL. A bare host takes the scheme and path of {@code template}
     * (when given), else {@code https://}.
     */
    public static String toUrl(String host, String template) {
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        host = host.trim();
        if (host.contains("://")) {
            return host;
        }
        if (template != null && template.contains("://")) {
            int schemeEnd = template.indexOf("://");
            int pathStart = template.indexOf('/', schemeEnd + 3);
            return template.substring(0, schemeEnd + 3) + host + (pathStart < 0 ? "" : template.substring(pathStart));
        }
        return "https://" + host;
    }

    /**
     * An HTTP client for the cloud. With {@code keepAlive} false every message opens its own
     * connection.
     */
    public static CloseableHttpClient newHttpClient(boolean keepAlive, int socketTimeoutMs) {
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", new SSLConnectionSocketFactory(CustomSSLContext.getSSLContext()))
                        .build());
        connectionManager.setMaxTotal(8);
        connectionManager.setDefaultMaxPerRoute(8);
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT_MS)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT_MS)
                .setSocketTimeout(socketTimeoutMs)
                .build();
        HttpClientBuilder builder = HttpClientBuilder.create()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig);
        if (!keepAlive) {
            builder.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE);
        }
        return builder.build();
    }

    /**
     * Posts one message and reads the reply. A missing URL, a transport failure, a status other
     * than 2xx or a reply that is no JSON object is an IOException. An empty reply gives null.
     */
    public static JSONObject post(CloseableHttpClient httpClient, String url, JSONObject message) throws IOException {
        if (url == null) {
            throw new IOException("No cloud URL is set (system property " + URL_PROPERTY + " or environment variable "
                    + URL_ENV + ").");
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(message.toString(), ContentType.APPLICATION_JSON));
        try (CloseableHttpResponse response = httpClient.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? ""
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (status < 200 || status >= 300) {
                throw new IOException("Cloud answered HTTP " + status + " to " + message.optString("method") + ".");
            }
            if (body.trim().isEmpty()) {
                return null;
            }
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                throw new IOException("Cloud reply to " + message.optString("method") + " is no JSON object.", e);
            }
        }
    }
}
