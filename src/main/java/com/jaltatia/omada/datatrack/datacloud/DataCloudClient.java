/*
 * Holds one shared, pooled HTTP client that posts gzip-compressed JSON to a cloud host and signs
 * each request. postJson fills in default timeouts and passes to postJsonWithTimeout, which builds
 * the content and X-Authorization headers. postAndParse then sends the request through executePost
 * and turns the reply into a JSONObject. Scheme and host come from omada.properties once, at class
 * load. Any case that yields no body becomes an object holding only error_code -10000, so callers
 * get JSON rather than null. The exceptions are bad arguments, which return null, and IOExceptions
 * other than UnknownHostException, which propagate.
 */
package com.jaltatia.omada.datatrack.datacloud;

import com.jaltatia.eap.cloudsdk.CustomSSLContext;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.common.util.crypto.ContentEncoder;
import com.jaltatia.omada.datatrack.error.ErrorCodes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.util.Base64Utils;

/**
 * Cloud client to post DataTrack data.
 */
public class DataCloudClient {

    private static final Logger logger = LoggerFactory.getLogger(DataCloudClient.class);

    /**
     * Used for the request body, for reading the response and for the HMAC key and message bytes.
     */
    private static final String charset = "UTF-8";

    /**
     * Static fields initialize in order, so these are read before INSTANCE is built below.
     */
    private static final String host = ConfigLoader.getConfig("omada.properties").getProperty("datatrack.cloud.host");
    private static final String scheme = ConfigLoader.getConfig("omada.properties").getProperty("datatrack.cloud.scheme");

    /**
     * Values are in milliseconds, as RequestConfig expects; the socket timeout is not a parameter,
     * so every post uses 30000.
     */
    private static final int defaultConnectTimeout = 35000;
    private static final int defaultConnectionRequestTimeout = 30000;
    private static final int defaultSocketTimeout = 30000;

    /**
     * Stored encrypted and passed through AesUtil.decryptString each time a header is signed.
     */
    private static final String accessKey = "lF6UtrpiGJ0tyAUIsJtBpTPSRzRCsAZp0eLFVhLqDx1fRUkch+f1eHA5bHR0/5Qp";
    private static final String secretKey = "7tYMP1yC8ynRq9GHu4wUvQLoxVAy0aHbOk00k/dWOM7gYLsxy+w8mGN8aBA7/7Hf";

    private CloseableHttpClient httpClient;

    /**
     * Built eagerly when the class initializes; every caller shares the same pool through
     * getInstance.
     */
    private static final DataCloudClient INSTANCE = new DataCloudClient();

    private DataCloudClient() {
        // Registry of socket factories for the supported schemes
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.INSTANCE)
                .register("https", new SSLConnectionSocketFactory(CustomSSLContext.getSSLContext()))
                .build();
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
        // At most 4 connections in total and 1 per route, so concurrent posts to the one cloud
        // host wait in turn, each for up to connectionRequestTimeout.
        cm.setMaxTotal(4);
        cm.setDefaultMaxPerRoute(1);
        // A background evictor closes expired connections and any left idle for more than 300
        // seconds.
        httpClient = HttpClients.custom()
                .evictExpiredConnections()
                .evictIdleConnections(300, TimeUnit.SECONDS)
                .setConnectionManager(cm)
                .build();
    }

    public static DataCloudClient getInstance() {
        return INSTANCE;
    }

    public JSONObject postJson(String uri, JSONObject postBody) throws IOException {
        // Uses 30000 ms to obtain a pooled connection and 35000 ms to connect.
        return postJsonWithTimeout(uri, postBody, defaultConnectionRequestTimeout, defaultConnectTimeout);
    }

    public JSONObject postJsonWithTimeout(String uri, JSONObject postBody, int connectionRequestTimeout,
                                          int connectTimeout) throws IOException {
        // Non-positive timeouts return null, not the error-code JSON.
        if (postBody == null || connectionRequestTimeout <= 0 || connectTimeout <= 0) {
            logger.error("Invalid parameter.");
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("Content-Encoding", "gzip");
        // Only the path in uri is signed, not the full URL built below.
        headers.put("X-Authorization", buildAuthHeader(postBody, uri));

        return postAndParse(scheme + "://" + host + uri, headers, postBody, connectionRequestTimeout, connectTimeout);
    }

    private JSONObject postAndParse(String url, Map<String, String> headers, JSONObject postBody,
                                    int connectionRequestTimeout, int connectTimeout) throws IOException {
        if (null == url || null == postBody) {
            logger.error("Invalid parameter.");
            return null;
        }
        JSONObject json = null;
        String result = executePost(url, headers, postBody.toString(), connectionRequestTimeout, connectTimeout);
        if (result != null) {
            // The org.json constructor throws JSONException if the body is not valid JSON.
            json = new JSONObject(result);
        }
        // Reached when executePost returned null: a non-200 status, an unknown host or no
        // response.
        if (json == null) {
            json = new JSONObject();
            json.put(ErrorCodes.KEY_ERROR_CODE, -10000);
        }
        return json;
    }

    public String executePost(String url, Map<String, String> header, String postBody, int connectionRequestTimeout,
                              int connectTimeout)
            throws IOException {

        // Public entry point; returns the raw response body, or null when no usable reply arrives.
        if (null == url || null == postBody) {
            logger.error("Invalid parameter.");
            return null;
        }
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectionRequestTimeout(connectionRequestTimeout)
                .setConnectTimeout(connectTimeout)
                .setSocketTimeout(defaultSocketTimeout)
                .build();

        HttpPost post = new HttpPost(url);
        if (header != null) { // 加入header
            for (Map.Entry<String, String> entry : header.entrySet()) {
                post.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // post数据部分
        StringEntity stringEntity = new StringEntity(postBody, charset);
        // Compresses the body to match the Content-Encoding: gzip header that postJsonWithTimeout
        // adds.
        GzipCompressingEntity gzipEntity = new GzipCompressingEntity(stringEntity);
        post.setEntity(gzipEntity);
        post.setConfig(requestConfig); // Http参数配置
        String postResponseStr = null;
        CloseableHttpResponse response = null;
        HttpEntity entity = null;
        try {
            response = httpClient.execute(post);
            if (response != null) {
                // Any status other than 200, even another 2xx, gives null; the finally block still
                // releases the response.
                if (response.getStatusLine().getStatusCode() != HttpStatus.OK.value()) {
                    logger.warn("Response status for post request is {}.", response.getStatusLine().getStatusCode());
                    return null;
                }
                entity = response.getEntity();
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent(), charset));
                String line;
                // readLine drops line breaks, so a multi-line body is joined with no separators.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                postResponseStr = sb.toString();
            }
        } catch (UnknownHostException e) {
            logger.warn("UnknownHostException: {}", e.getMessage());
        } finally {
            try {
                if (entity != null) {
                    // Draining the entity before closing lets its connection go back to the pool
                    // for reuse.
                    EntityUtils.consume(entity);
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                // Cleanup failures are logged and not rethrown, so they never replace the result.
                logger.error(e.getMessage(), e);
            }
        }
        return postResponseStr;
    }

    private String buildAuthHeader(JSONObject postBody, String url) {
        // Math.random() lies in [0, 1), so the Id runs from 1 up to about Long.MAX_VALUE.
        long randomNuber = (long) (Math.random() * Long.MAX_VALUE + 1); // 唯一ID
        long timestamp = System.currentTimeMillis(); // 当前时间戳

        // Base64
        String BodyBase64 = Base64Utils.encodeToString(ContentEncoder.encode(postBody.toString()));

        // The four fields are joined by newlines in a fixed order: encoded body, timestamp, Id and
        // path. The receiver can only match the signature if it rebuilds the same order.
        String stringToSign = BodyBase64 + '\n' + timestamp + '\n' + randomNuber + '\n' + url;
        String authHeader;
        try {
            // HMAC
            byte[] sigBytes = hmacSha1(stringToSign, AesUtil.decryptString(secretKey));
            // Id and Timestamp repeat the exact values that were signed; the header reads
            // Id=n,Timestamp=ms,AccessKey=key,Signature=hex.
            authHeader = "Id=" + randomNuber + ",Timestamp=" + timestamp + ",AccessKey="
                    + AesUtil.decryptString(accessKey) + ",Signature=" + toHex(sigBytes);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
        return authHeader;
    }

    private static byte[] hmacSha1(String value, String key) throws Exception {
        // The key is the UTF-8 bytes of the decrypted secret string, not Base64-decoded bytes.
        byte[] keyBytes = key.getBytes(charset);
        SecretKey sks = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance(sks.getAlgorithm());
        mac.init(sks);
        byte[] rawHmac = mac.doFinal(value.getBytes(charset));
        return rawHmac;
    }

    private String toHex(byte[] bytes) {
        // HMAC-SHA1 gives 20 bytes, which become 40 lowercase hex characters.
        return Hex.toHexString(bytes);
    }

}
