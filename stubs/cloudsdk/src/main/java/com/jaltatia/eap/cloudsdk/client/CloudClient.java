/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.client;

import com.jaltatia.eap.cloudsdk.CloudEndpoint;
import com.jaltatia.eap.cloudsdk.DeviceInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.impl.client.CloseableHttpClient;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The device's standing connection to the cloud, over HTTP to the URL of {@link CloudEndpoint}.
 *
 * <p>Every message is a JSON object posted to that URL; the device adds its "deviceId" to each.
 * <ul>
 * <li>{@code {"method": "helloCloud", "params": {device info}}} opens the connection; the reply goes
 * to the HelloCloudDelegate, and error_code 0 makes the client CONNECTED.</li>
 * <li>{@code {"method": "pollRequest"}} asks for the next request of the cloud; the cloud may hold
 * it open up to a minute. Its reply's "result", when it holds {@code {"id", "method", "params"}},
 * is answered by the CloudRequest registered under that method and the answer is sent back as
 * {@code {"method": "replyRequest", "params": {"id": ..., "response": {answer}}}}.</li>
 * <li>sendRequestSync/Async post the caller's message as it is and give back the reply.</li>
 * </ul>
 * A failed message drops the connection; the client greets the cloud again after
 * {@value #RETRY_INTERVAL_MS} ms, or at once on notifyEvent. The maker's payload encryption is not
 * reproduced: messages are protected by TLS when the URL is https.
 */
public class CloudClient {
    private static final Logger logger = LoggerFactory.getLogger(CloudClient.class);

    static final String HELLO_METHOD = "helloCloud";
    static final String POLL_METHOD = "pollRequest";
    static final String REPLY_METHOD = "replyRequest";

    private static final int POLL_TIMEOUT_MS = 90000;
    private static final int REQUEST_TIMEOUT_MS = 30000;
    private static final long RETRY_INTERVAL_MS = 30000;
    private static final int ERROR_UNKNOWN_METHOD = -20106;
    private static final int ERROR_GENERAL = -10000;

    private final HelloCloudDelegate helloDelegate;
    private final Map<String, CloudRequest> cloudRequests;
    private final boolean tcpKeepAlive;
    private final Object retryLock = new Object();

    private volatile boolean running;
    private volatile boolean reconnect;
    private volatile ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    private volatile String deviceId;
    private String url;
    private volatile Thread worker;
    private CloseableHttpClient pollClient;
    private CloseableHttpClient requestClient;
    private ExecutorService asyncSender;

    public CloudClient(HelloCloudDelegate helloDelegate, Map<String, CloudRequest> cloudRequests, boolean isTCPKeepAlive) {
        this.helloDelegate = helloDelegate;
        this.cloudRequests = new HashMap<>(cloudRequests);
        this.tcpKeepAlive = isTCPKeepAlive;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        url = CloudEndpoint.defaultUrl();
        if (url == null) {
            logger.warn("No cloud URL is set ({} / {}): the cloud client will keep failing to connect.",
                    CloudEndpoint.URL_PROPERTY, CloudEndpoint.URL_ENV);
        }
        pollClient = CloudEndpoint.newHttpClient(tcpKeepAlive, POLL_TIMEOUT_MS);
        requestClient = CloudEndpoint.newHttpClient(tcpKeepAlive, REQUEST_TIMEOUT_MS);
        asyncSender = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "cloud-client-sender");
            thread.setDaemon(true);
            return thread;
        });
        running = true;
        worker = new Thread(this::run, "cloud-client");
        worker.setDaemon(true);
        worker.start();
        logger.info("Cloud client started ({}).", url);
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        worker.interrupt();
        asyncSender.shutdownNow();
        closeQuietly(pollClient);
        closeQuietly(requestClient);
        connectionStatus = ConnectionStatus.DISCONNECTED;
        logger.info("Cloud client stopped.");
    }

    public boolean isRunning() {
        return running;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public ConnectionType getConnectionType() {
        return tcpKeepAlive ? ConnectionType.TCP_KEEP_ALIVE : ConnectionType.SHORT_CONNECTION;
    }

    /**
     * Makes the client greet the cloud again at its next turn, and at once when it is waiting to
     * retry. False when the client is not running.
     */
    public boolean notifyEvent(ReconnectionEvent reconnectionEvent) {
        if (!running) {
            return false;
        }
        logger.debug("Cloud client event {}.", reconnectionEvent);
        reconnect = true;
        synchronized (retryLock) {
            retryLock.notifyAll();
        }
        return true;
    }

    /**
     * Posts the message and returns the cloud's reply; null when the client is not connected or
     * the message failed.
     */
    public JSONObject sendRequestSync(JSONObject json, boolean isNeedEncrypt) {
        if (connectionStatus != ConnectionStatus.CONNECTED) {
            logger.debug("Cloud client is not connected; {} is not sent.", json.optString("method"));
            return null;
        }
        try {
            return CloudEndpoint.post(requestClient, url, withDeviceId(json));
        } catch (IOException e) {
            logger.warn("Failed to send {} to the cloud: {}", json.optString("method"), e.getMessage());
            return null;
        }
    }

    /**
     * Sends the message in the background and hands the reply (or null) to the delegate.
     */
    public void sendRequestAsync(JSONObject json, IResponseDelegate responseDelegate, boolean isNeedEncrypt) {
        try {
            asyncSender.execute(() -> responseDelegate.onResponse(sendRequestSync(json, isNeedEncrypt)));
        } catch (RejectedExecutionException | NullPointerException e) {
            logger.debug("Cloud client is not running; {} is not sent.", json.optString("method"));
            responseDelegate.onResponse(null);
        }
    }

    private void run() {
        // A worker left over from an earlier start ends at its next turn.
        while (running && Thread.currentThread() == worker) {
            try {
                if (reconnect || connectionStatus != ConnectionStatus.CONNECTED) {
                    reconnect = false;
                    connect();
                }
                pollOnce();
            } catch (IOException | RuntimeException e) {
                if (!running || Thread.currentThread() != worker) {
                    break;
                }
                connectionStatus = ConnectionStatus.DISCONNECTED;
                logger.warn("Cloud connection lost: {}", e.getMessage());
                waitForRetry();
            }
        }
    }

    private void connect() throws IOException {
        connectionStatus = ConnectionStatus.CONNECTING;
        DeviceInfo deviceInfo = helloDelegate.readDeviceInfo();
        deviceId = deviceInfo == null ? null : deviceInfo.getDeviceId();
        JSONObject hello = new JSONObject();
        hello.put("method", HELLO_METHOD);
        hello.put("params", toJson(deviceInfo));
        JSONObject reply = CloudEndpoint.post(pollClient, url, withDeviceId(hello));
        helloDelegate.onResponse(reply);
        if (reply == null || reply.optInt("error_code", ERROR_GENERAL) != 0) {
            throw new IOException("Cloud refused " + HELLO_METHOD + ": " + reply);
        }
        connectionStatus = ConnectionStatus.CONNECTED;
        logger.info("Cloud connection is up.");
    }

    private void pollOnce() throws IOException {
        JSONObject poll = new JSONObject();
        poll.put("method", POLL_METHOD);
        JSONObject reply = CloudEndpoint.post(pollClient, url, withDeviceId(poll));
        JSONObject request = reply == null ? null : reply.optJSONObject("result");
        if (request == null || !request.has("method")) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("id", request.opt("id"));
        params.put("response", answer(request));
        JSONObject answerMessage = new JSONObject();
        answerMessage.put("method", REPLY_METHOD);
        answerMessage.put("params", params);
        CloudEndpoint.post(pollClient, url, withDeviceId(answerMessage));
    }

    private JSONObject answer(JSONObject request) {
        String method = request.optString("method");
        CloudRequest cloudRequest = cloudRequests.get(method);
        JSONObject response = null;
        if (cloudRequest == null) {
            logger.warn("Cloud request '{}' has no handler.", method);
            response = new JSONObject();
            response.put("error_code", ERROR_UNKNOWN_METHOD);
            return response;
        }
        try {
            response = cloudRequest.handle(request);
        } catch (RuntimeException e) {
            logger.warn("Cloud request '{}' failed.", method, e);
        }
        if (response == null) {
            response = new JSONObject();
            response.put("error_code", ERROR_GENERAL);
        }
        return response;
    }

    private static JSONObject toJson(DeviceInfo deviceInfo) {
        JSONObject json = new JSONObject();
        if (deviceInfo == null) {
            return json;
        }
        json.put("deviceId", deviceInfo.getDeviceId());
        json.put("deviceMac", deviceInfo.getDeviceMac());
        json.put("deviceType", deviceInfo.getDeviceType());
        json.put("deviceModel", deviceInfo.getDeviceModel());
        json.put("deviceName", deviceInfo.getDeviceName());
        json.put("deviceHwVer", deviceInfo.getDeviceHwVer());
        json.put("hwId", deviceInfo.getHwId());
        json.put("oemId", deviceInfo.getOemId());
        json.put("fwId", deviceInfo.getFwId());
        json.put("fwVer", deviceInfo.getFwVer());
        json.put("ip", deviceInfo.getIp());
        json.put("mask", deviceInfo.getMask());
        json.put("alias", deviceInfo.getAlias());
        json.put("cloudUserName", deviceInfo.getCloudUserName());
        json.put("controllerVersion", deviceInfo.getControllerVersion());
        return json;
    }

    private JSONObject withDeviceId(JSONObject message) {
        JSONObject copy = new JSONObject(message.toString());
        if (deviceId != null && !copy.has("deviceId")) {
            copy.put("deviceId", deviceId);
        }
        return copy;
    }

    private void waitForRetry() {
        synchronized (retryLock) {
            if (reconnect || !running) {
                return;
            }
            try {
                retryLock.wait(RETRY_INTERVAL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void closeQuietly(CloseableHttpClient client) {
        try {
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            logger.debug("Closing the cloud HTTP client failed: {}", e.getMessage());
        }
    }
}
