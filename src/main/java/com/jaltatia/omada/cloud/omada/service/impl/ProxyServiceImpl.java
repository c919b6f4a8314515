/*
 * Drives the device's connection to a cloud proxy server as a small state machine whose status is
 * kept in ProxyRegistry. connectCloud checks that cloud access is enabled, fetches a device token
 * and server URL, and calls connect. Under ProxyRegistry.lock, connect decides whether to open a
 * new connection, ask an already connected server to resume its key, or wait on a connection
 * another caller has started. The network call goes through the injected ProxyClient and the
 * outcome arrives asynchronously: each path sends a request, then polls ProxyRegistry by request
 * id until the request is finished or the timeout elapses. On success the server key, expiry and
 * server URL are read back from the registry into the response data.
 */
package com.jaltatia.omada.cloud.omada.service.impl;

import com.jaltatia.omada.cloud.common.bo.DeviceTokenModel;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.omada.connectstate.ConnectAction;
import com.jaltatia.omada.cloud.omada.connectstate.ProxyConnectionStatus;
import com.jaltatia.omada.cloud.omada.connectstate.ProxyConstants;
import com.jaltatia.omada.cloud.omada.proxyClient.ProxyClient;
import com.jaltatia.omada.cloud.omada.proxyClient.model.ProxyServer;
import com.jaltatia.omada.cloud.omada.proxyinfo.ProxyRegistry;
import com.jaltatia.omada.cloud.omada.service.DeviceTokenService;
import com.jaltatia.omada.cloud.omada.service.ProxyService;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

import io.netty.channel.ChannelHandlerContext;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class ProxyServiceImpl implements ProxyService {
    private static final Logger logger = LoggerFactory.getLogger(ProxyServiceImpl.class);
    /**
     * Performs connect, reconnect and in-channel requests, and is also passed to
     * ProxyRegistry.resetRequestAndStop when a request is abandoned after a failed send or a
     * timeout.
     */
    private ProxyClient proxyHttpClient;
    /**
     * Source of the cloud-access switch and the device id, read by connectCloud and reconnect.
     */
    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;
    /**
     * Supplies the device token and its server URL for a device id, and clears a cached token
     * before connectCloud retries.
     */
    private DeviceTokenService deviceTokenService;

    /**
     * Chooses an action from the shared connection status and then performs it. The decision and
     * every registry update happen inside ProxyRegistry.lock, so two callers cannot both see
     * DISCONNECTED and both start a connection. The slow network work and polling run only after
     * the lock is released. Once the lock is left, whichever action runs, releaseRequest is called
     * with the id that was waited on before the result is returned. A bad URL or an unexpected
     * status returns early.
     */
    @Override
    public OperationResponse connect(String serverUrl, String deviceId, String deviceToken, int timeoutSeconds, String requestId, JSONObject userInfo) {
        URL parseUrl = null;
        ProxyServer proxyServer;
        ConnectAction action;
        synchronized (ProxyRegistry.lock) {
            proxyServer = ProxyRegistry.cloneProxyServer();
            // A missing status is treated as DISCONNECTED on the local value; it reaches the
            // registry only if the DISCONNECTED branch gets as far as setProxyServer.
            if (proxyServer.getConnectionStatus() == null) {
                logger.error("current connectionStatus is null, use a default one");
                proxyServer.setConnectionStatus(ProxyConnectionStatus.DISCONNECTED);
            } else {
                logger.debug("receive connect request, current connectionStatus is {}", proxyServer.getConnectionStatus());
            }
            // Each listed status either sets action or returns; any other status falls to default
            // and fails with GENERAL_ERROR naming the status ordinal.
            switch (proxyServer.getConnectionStatus()) {
                case DISCONNECTED:
                    logger.debug("Going to connect to server");
                    action = ConnectAction.CONNECT;
                    // The URL is parsed before the status changes, so a bad URL returns
                    // INVALID_SERVICEURL while the registry still holds its old status and a later
                    // call can try again.
                    parseUrl = parseUrl(serverUrl);
                    if (parseUrl == null) {
                        logger.error("Failed to parse proxy server url: {}", serverUrl);
                        return new OperationResponse(ErrorCode.INVALID_SERVICEURL.getCode(), "Invalid serviceUrl " + serverUrl);
                    }
                    proxyServer.setHost(parseUrl.getHost());
                    // Publishing CONNECTING under the lock is what sends concurrent callers into
                    // the WAIT_CONNECT branch while this attempt is in progress.
                    proxyServer.setConnectionStatus(ProxyConnectionStatus.CONNECTING);
                    ProxyRegistry.setProxyServer(proxyServer);
                    // Registered before the lock is released, so the request id is already known
                    // to the registry when the connect request is sent.
                    ProxyRegistry.registerRequest(requestId, ConnectAction.CONNECT);
                    break;
                case CONNECTED:
                    logger.debug("Already CONNECTED, just resume server key");
                    action = ConnectAction.RESUME_SERVER_KEY;
                    // No new connection is made; the channel context of the existing connection is
                    // reused to ask the server to resume its key.
                    ProxyRegistry.registerRequest(requestId, ConnectAction.RESUME_SERVER_KEY);
                    break;
                case CONNECTING:
                case RECONNECTING:
                    // Another request is already connecting; wait for its result instead
                    requestId = ProxyRegistry.getActiveConnectingId();
                    // The caller's own id has just been replaced by the one already in progress,
                    // so the wait and the later releaseRequest both use that id; an empty id means
                    // no attempt is recorded and the call fails with GENERAL_ERROR.
                    if (StringUtil.isEmpty(requestId)) {
                        logger.error("Failed to find last connecting info while connection status is {}", proxyServer.getConnectionStatus().ordinal());
                        return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "Failed to find last connecting info while connection status is: " + proxyServer.getConnectionStatus().ordinal());
                    }
                    logger.debug("Already CONNECTING/RECONNECTING, just wait {} result", requestId);
                    action = ConnectAction.WAIT_CONNECT;
                    break;
                default:
                    logger.error("Invalid connectionStatus: {}", proxyServer.getConnectionStatus().ordinal());
                    return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "Invalid connectionStatus " + proxyServer.getConnectionStatus().ordinal());
            }
        }
        // Runs outside the lock because each branch sends a network request and may block for up
        // to timeoutSeconds while polling.
        switch (action) {
            case CONNECT:
                OperationResponse connectToUrl = connectToUrl(parseUrl, deviceId, deviceToken, timeoutSeconds, requestId, userInfo);
                ProxyRegistry.releaseRequest(requestId);
                return connectToUrl;
            case RESUME_SERVER_KEY:
                // The context comes from the value read under the lock, so it belongs to the
                // connection that was CONNECTED when the action was chosen.
                OperationResponse resumeServerKey = resumeServerKey(proxyServer.getCtx(), deviceId, timeoutSeconds, requestId);
                ProxyRegistry.releaseRequest(requestId);
                return resumeServerKey;
            case WAIT_CONNECT:
                OperationResponse waitForPendingConnectResult = waitForPendingConnectResult(timeoutSeconds, requestId);
                ProxyRegistry.releaseRequest(requestId);
                return waitForPendingConnectResult;
            default:
                logger.error("Invalid devReqType: {}", action.ordinal());
                return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "Invalid devReqType " + action.ordinal());
        }
    }

    /**
     * Makes at most two connection attempts, each with a fresh token lookup and request id. Token
     * and URL errors clear the cached token first, so the second attempt fetches the token and
     * server URL again; client-limit and other-region errors are retried unchanged. For example, a
     * first result of DEVICE_TOKEN_EXPIRED leads to clearDeviceToken and one more
     * handleConnectRequest, whose result is returned whether it succeeds or fails. Any other
     * error, including timeouts, is returned at once.
     */
    @Override
    public OperationResponse connectCloud(int timeoutSeconds, JSONObject userInfo) {
        // Checked before the device id, so with cloud access disabled the token service is never
        // called.
        if (!this.cloudDeviceInfoRepoService.isCloudAccessEnable()) {
            logger.warn("Cloud Access is not enable");
            return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "Cloud Access is not enable.");
        }
        String deviceId = this.cloudDeviceInfoRepoService.getDeviceId();
        if (StringUtil.isEmpty(deviceId)) {
            logger.warn("deviceId is null, cannot connect to proxy server");
            return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "Failed to get deviceId.");
        }
        OperationResponse handleConnectRequest = handleConnectRequest(deviceId, timeoutSeconds, userInfo);
        // Some errors are retried once after dropping the cached token, others are simply retried
        if (handleConnectRequest.getErrorCode() == ErrorCode.DEVICE_TOKEN_EXPIRED.getCode() || handleConnectRequest.getErrorCode() == ErrorCode.INVALID_DEVICE_TOKEN.getCode() || handleConnectRequest.getErrorCode() == ErrorCode.CHECK_DEVICE_TOKEN_FAILED.getCode() || handleConnectRequest.getErrorCode() == ErrorCode.INVALID_SERVICEURL.getCode()) {
            logger.debug("Failed to connect to proxy server, err is {}, try again", handleConnectRequest.getMsg());
            // Clears the token stored under this fixed key before the repeat attempt calls
            // getDeviceToken again.
            this.deviceTokenService.clearDeviceToken("nbu.omada.api");
            handleConnectRequest = handleConnectRequest(deviceId, timeoutSeconds, userInfo);
        } else if (handleConnectRequest.getErrorCode() == ErrorCode.PROXY_CLIENTS_REACH_LIMIT.getCode() || handleConnectRequest.getErrorCode() == ErrorCode.PROXY_CONNECTED_OTHER_REGION.getCode()) {
            // Capacity and region errors are retried without clearing the token.
            handleConnectRequest = handleConnectRequest(deviceId, timeoutSeconds, userInfo);
        }
        return handleConnectRequest;
    }

    /**
     * Sends a request to HELLO_PATH, formatted with the device id, on the given channel and
     * reports success as soon as the send returns without throwing; no reply is awaited and
     * nothing is registered. A path that does not parse as a URI, or any exception from the
     * client, gives GENERAL_ERROR.
     */
    @Override
    public OperationResponse openChannel(ChannelHandlerContext clientCtx, String deviceId, String requestId) {
        try {
            this.proxyHttpClient.sendRequest(clientCtx, new URI(String.format(Locale.ROOT, ProxyConstants.HELLO_PATH, deviceId)), null, requestId);
            return OperationResponse.SUCCESS;
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR);
        }
    }

    /**
     * Reconnects with a server key supplied by the caller, against the server URL held in the
     * current device token. Failures before the wait are recorded against requestId in the
     * registry before being returned, with resetRequestAndStop also given the client when the send
     * itself failed. The wait is fixed at 60 seconds, that is 30000 polls of 2 ms, whatever the
     * caller's own timeout.
     */
    @Override
    public OperationResponse reconnect(String requestId, String serverKey) {
        logger.debug("going to reconnect to cloud");
        String deviceId = this.cloudDeviceInfoRepoService.getDeviceId();
        if (StringUtil.isEmpty(deviceId)) {
            logger.warn("deviceId is null, cannot connect to proxy server");
            // Records the error against requestId in the registry before returning, as the later
            // failure paths also do.
            ProxyRegistry.resetRequest(requestId, ErrorCode.GENERAL_ERROR.getCode(), "Failed to get deviceId");
            return OperationResponse.GENERAL_ERROR;
        }
        OperationResponse reconnectToServer = reconnectToServer(deviceId, serverKey, requestId);
        if (!reconnectToServer.success()) {
            ProxyRegistry.resetRequestAndStop(requestId, reconnectToServer.getErrorCode(), reconnectToServer.getMsg(), this.proxyHttpClient);
            return reconnectToServer;
        }
        return waitForReconnectResult(60, requestId);
    }

    /**
     * Sends the connect request and, only if the send succeeds, waits for the asynchronous result.
     * URL.getPort() is -1 when the URL has no explicit port, and that value is passed on
     * unchanged. A failed send is recorded against requestId through resetRequestAndStop, which
     * also receives the client, before the error is returned.
     */
    private OperationResponse connectToUrl(URL url, String deviceId, String deviceToken, int timeoutSeconds, String requestId, JSONObject userInfo) {
        OperationResponse connectToServer = connectToServer(url.getHost(), url.getPort(), deviceId, deviceToken, requestId, userInfo);
        if (!connectToServer.success()) {
            logger.warn("Failed to connect {}:{}, err is {}:{}", url.getHost(), Integer.valueOf(url.getPort()), Integer.valueOf(connectToServer.getErrorCode()), connectToServer.getMsg());
            ProxyRegistry.resetRequestAndStop(requestId, connectToServer.getErrorCode(), connectToServer.getMsg(), this.proxyHttpClient);
            return connectToServer;
        }
        return waitForConnectResult(timeoutSeconds, requestId);
    }

    /**
     * Asks the connected server over the existing channel to resume its key, then polls for the
     * reply. Unlike connectToUrl, neither a failed send nor a failed wait calls into the registry
     * here; the error is only logged and returned.
     */
    private OperationResponse resumeServerKey(ChannelHandlerContext clientCtx, String deviceId, int timeoutSeconds, String requestId) {
        OperationResponse sendResumeServerKey = sendResumeServerKey(clientCtx, deviceId, requestId);
        if (!sendResumeServerKey.success()) {
            logger.warn("Failed to ResumeServerKey, err is {}:{}", Integer.valueOf(sendResumeServerKey.getErrorCode()), sendResumeServerKey.getMsg());
            return sendResumeServerKey;
        }
        OperationResponse waitForResumeServerKeyResult = waitForResumeServerKeyResult(timeoutSeconds, requestId);
        if (!waitForResumeServerKeyResult.success()) {
            logger.warn("Failed to ResumeServerKey, err is {}:{}", Integer.valueOf(waitForResumeServerKeyResult.getErrorCode()), waitForResumeServerKeyResult.getMsg());
        }
        return waitForResumeServerKeyResult;
    }

    /**
     * Returns null instead of throwing for any input java.net.URL rejects, such as a null string
     * or a missing or unknown protocol, so callers need only a null check. An https URL with
     * explicit port 8443 yields port 8443; without a port, getPort yields -1.
     */
    private URL parseUrl(String serverUrl) {
        try {
            URL url = new URL(serverUrl);
            logger.debug("host={}, port={}", url.getHost(), Integer.valueOf(url.getPort()));
            return url;
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return null;
        }
    }

    /**
     * Uses the current device token only for its server URL, then sends the reconnect request with
     * the caller's server key to that host and port. A missing token gives GET_DEVICE_TOKEN_FAILED
     * and an unparsable URL gives INVALID_SERVICEURL. Any exception, including a
     * URISyntaxException when the formatted path is not a valid URI, becomes
     * CLOUD_PROXY_RECONN_FAILED with the exception text.
     */
    private OperationResponse reconnectToServer(String deviceId, String serverKey, String requestId) {
        try {
            DeviceTokenModel tokenModel = this.deviceTokenService.getDeviceToken(deviceId);
            if (tokenModel == null) {
                logger.warn("Failed to getOmadaCloudDeviceToken");
                return new OperationResponse(ErrorCode.GET_DEVICE_TOKEN_FAILED);
            }
            URL parseUrl = parseUrl(tokenModel.getServerUrl());
            if (parseUrl == null) {
                logger.warn("Failed to parse proxy server url: {}", tokenModel.getServerUrl());
                return new OperationResponse(ErrorCode.INVALID_SERVICEURL.getCode(), "Invalid serverUrl " + tokenModel.getServerUrl());
            }
            OperationResponse reconnect = this.proxyHttpClient.reconnect(parseUrl.getHost(), parseUrl.getPort(), new URI(String.format(Locale.ROOT, "/proxy/v1/reconnect?deviceId=%s", deviceId)), requestId, serverKey);
            // The client's response is returned as is; failures are only logged here and recorded
            // in the registry by reconnect.
            if (!reconnect.success()) {
                logger.warn("Failed to reconnect to server, err is {}:{}", Integer.valueOf(reconnect.getErrorCode()), reconnect.getMsg());
            }
            return reconnect;
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            logger.warn("Failed to reconnect to proxy server");
            return new OperationResponse(ErrorCode.CLOUD_PROXY_RECONN_FAILED.getCode(), "Reconnect failed: " + e.toString());
        }
    }

    /**
     * Starts the connect handshake through the client, putting the device id and token into the
     * query of the connect path and passing the caller's userInfo along. Success here means only
     * that the request was sent; the outcome is read from the registry afterwards by
     * waitForConnectResult. Exceptions become CLOUD_PROXY_CONN_FAILED with the exception text.
     */
    private OperationResponse connectToServer(String host, int port, String deviceId, String deviceToken, String requestId, JSONObject userInfo) {
        try {
            OperationResponse connect = this.proxyHttpClient.connect(host, port, new URI(String.format(Locale.ROOT, "/proxy/v1/connect?deviceId=%s&deviceToken=%s", deviceId, deviceToken)), requestId, userInfo);
            if (!connect.success()) {
                logger.warn("Failed to connect, err is {}:{}", Integer.valueOf(connect.getErrorCode()), connect.getMsg());
            }
            return connect;
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            logger.warn("Failed to connect to proxy server");
            return new OperationResponse(ErrorCode.CLOUD_PROXY_CONN_FAILED.getCode(), "Connect failed: " + e.toString());
        }
    }

    /**
     * Builds the path from RESUME_SERVER_KEY_PATH and the device id, then sends it on the existing
     * channel; like openChannel it confirms only that the send did not throw, and errors carry
     * GENERAL_ERROR with the exception text.
     */
    private OperationResponse sendResumeServerKey(ChannelHandlerContext clientCtx, String deviceId, String requestId) {
        String path = String.format(Locale.ROOT, ProxyConstants.RESUME_SERVER_KEY_PATH, deviceId);
        try {
            this.proxyHttpClient.sendRequest(clientCtx, new URI(path), null, requestId);
            return OperationResponse.SUCCESS;
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "resumeServerKey failed: " + e.toString());
        }
    }

    /**
     * Polls ProxyRegistry every 2 ms for at most timeoutSeconds * 500 polls, so the fixed 60
     * seconds gives 30000 polls and about 60 s of sleep. A zero or negative timeout makes maxPolls
     * at most 0, so the loop never sleeps and only the check after it decides. On timeout the
     * request is reset with CLOUD_PROXY_RECONN_TIMEOUT and the client is handed to
     * resetRequestAndStop.
     */
    private OperationResponse waitForReconnectResult(int timeoutSeconds, String requestId) {
        logger.debug("waitAndGetReConnectResult");
        // Poll every 2 ms until the request finishes or the timeout elapses
        int sleepMillis = 2;
        int maxPolls = timeoutSeconds * 500;
        int polls = 0;
        while (!ProxyRegistry.isRequestFinished(requestId) && polls < maxPolls) {
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                logger.warn("get an exception while waiting reconnect result {}", e);
                Thread.currentThread().interrupt();
            }
            polls++;
        }
        // Checked again because the loop also ends when polls reach maxPolls; only this second
        // check tells a finished request from a timeout.
        if (ProxyRegistry.isRequestFinished(requestId)) {
            OperationResponse response = ProxyRegistry.getResponse(requestId);
            // A finished request with no stored response is reported as GENERAL_ERROR, and the
            // request is reset with that same error.
            if (response == null) {
                logger.error("Failed to find DevReqInfo for {}", requestId);
                ProxyRegistry.resetRequest(requestId, ErrorCode.GENERAL_ERROR.getCode(), "Reconnecting failed, missing DevReqInfo.");
                return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "Reconnecting failed, missing DevReqInfo.");
            } else if (response.success()) {
                // A successful response is not enough on its own: the shared status must also be
                // CONNECTED, and it is read under the lock so the key, expiry and URL all come
                // from one state.
                synchronized (ProxyRegistry.lock) {
                    ProxyServer cloneProxyServer = ProxyRegistry.cloneProxyServer();
                    if (ProxyConnectionStatus.CONNECTED.equals(cloneProxyServer.getConnectionStatus())) {
                        logger.debug("Connected success!");
                        // The response data carries three entries, serverKey, expiresIn and
                        // serverUrl, taken from the server value read under the lock.
                        Map hashMap = new HashMap();
                        hashMap.put("serverKey", cloneProxyServer.getServerKey());
                        hashMap.put("expiresIn", cloneProxyServer.getExpiresIn());
                        hashMap.put("serverUrl", cloneProxyServer.getServerUrl());
                        return new OperationResponse(ErrorCode.OK, null, hashMap);
                    }
                    logger.error("Reconnect success, but Status is {}", cloneProxyServer.getConnectionStatus());
                    // Any status other than CONNECTED, including null, gives GENERAL_ERROR with
                    // that status in the message.
                    return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), cloneProxyServer.getConnectionStatus() == null ? "Reconnect status error: null" : "Reconnect status error: " + cloneProxyServer.getConnectionStatus());
                }
            } else {
                logger.warn("Failed to reconnect, err is {}:{}", response.getErrorCode(), response.getMsg());
                // A failed response is returned as the registry stored it, keeping its error code
                // and message.
                return response;
            }
        } else {
            logger.warn("Failed to connect to proxy server, timeout");
            ProxyRegistry.resetRequestAndStop(requestId, ErrorCode.CLOUD_PROXY_RECONN_TIMEOUT.getCode(), ErrorCode.CLOUD_PROXY_RECONN_TIMEOUT.getMessage(), this.proxyHttpClient);
            return new OperationResponse(ErrorCode.CLOUD_PROXY_RECONN_TIMEOUT);
        }
    }

    /**
     * Same polling scheme as the reconnect wait, but bounded by the caller's timeout: for example
     * timeoutSeconds 30 gives 15000 polls of 2 ms. A value above 4294967 makes timeoutSeconds *
     * 500 overflow int. A missing response resets the request with GENERAL_ERROR, and a timeout
     * resets it with CLOUD_PROXY_CONN_TIMEOUT and hands the client to resetRequestAndStop.
     */
    private OperationResponse waitForConnectResult(int timeoutSeconds, String requestId) {
        logger.debug("waitAndGetConnectResult");
        int sleepMillis = 2;
        int maxPolls = timeoutSeconds * 500;
        int polls = 0;
        while (!ProxyRegistry.isRequestFinished(requestId) && polls < maxPolls) {
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                logger.warn("get an exception while waiting connect result {}", e);
                Thread.currentThread().interrupt();
            }
            polls++;
        }
        if (ProxyRegistry.isRequestFinished(requestId)) {
            OperationResponse response = ProxyRegistry.getResponse(requestId);
            if (response == null) {
                logger.error("Failed to find DevReqInfo for {}", requestId);
                ProxyRegistry.resetRequest(requestId, ErrorCode.GENERAL_ERROR.getCode(), "Failed to find DevReqInfo.");
                return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "Failed to find DevReqInfo.");
            } else if (response.success()) {
                synchronized (ProxyRegistry.lock) {
                    ProxyServer cloneProxyServer = ProxyRegistry.cloneProxyServer();
                    // Status must be CONNECTED under the lock for success, as in the reconnect
                    // wait; otherwise GENERAL_ERROR names the status found.
                    if (ProxyConnectionStatus.CONNECTED.equals(cloneProxyServer.getConnectionStatus())) {
                        logger.debug("Connected success!");
                        Map hashMap = new HashMap();
                        hashMap.put("serverKey", cloneProxyServer.getServerKey());
                        hashMap.put("expiresIn", cloneProxyServer.getExpiresIn());
                        hashMap.put("serverUrl", cloneProxyServer.getServerUrl());
                        return new OperationResponse(ErrorCode.OK, null, hashMap);
                    }
                    logger.error("Connected success, but conectionStatus is {}", cloneProxyServer.getConnectionStatus());
                    return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), cloneProxyServer.getConnectionStatus() == null ? "ConnectionStatus error: null" : "ConnectionStatus error: " + cloneProxyServer.getConnectionStatus());
                }
            } else {
                logger.warn("Failed to connect to proxy server, err is {}:{}", response.getErrorCode(), response.getMsg());
                return response;
            }
        } else {
            logger.warn("Failed to connect to proxy server, timeout");
            ProxyRegistry.resetRequestAndStop(requestId, ErrorCode.CLOUD_PROXY_CONN_TIMEOUT.getCode(), ErrorCode.CLOUD_PROXY_CONN_TIMEOUT.getMessage(), this.proxyHttpClient);
            return new OperationResponse(ErrorCode.CLOUD_PROXY_CONN_TIMEOUT);
        }
    }

    /**
     * Waits on a connection started by another caller, using that caller's request id. It polls
     * exactly as waitForConnectResult does but never resets the request or stops the client: a
     * missing response is only reported, and a timeout returns CLOUD_PROXY_CONN_TIMEOUT with its
     * own message, leaving the request to the caller that started the connection.
     */
    private OperationResponse waitForPendingConnectResult(int timeoutSeconds, String requestId) {
        logger.debug("waitAndGetWaitConnectResult");
        int sleepMillis = 2;
        int maxPolls = timeoutSeconds * 500;
        int polls = 0;
        while (!ProxyRegistry.isRequestFinished(requestId) && polls < maxPolls) {
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                logger.warn("get an exception {} while waiting connect result ", e);
                Thread.currentThread().interrupt();
            }
            polls++;
        }
        if (ProxyRegistry.isRequestFinished(requestId)) {
            OperationResponse response = ProxyRegistry.getResponse(requestId);
            if (response == null) {
                logger.error("Failed to find DevReqInfo for {}", requestId);
                return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "Failed to find DevReqInfo.");
            } else if (response.success()) {
                synchronized (ProxyRegistry.lock) {
                    ProxyServer cloneProxyServer = ProxyRegistry.cloneProxyServer();
                    if (ProxyConnectionStatus.CONNECTED.equals(cloneProxyServer.getConnectionStatus())) {
                        logger.debug("Connected success!");
                        Map hashMap = new HashMap();
                        hashMap.put("serverKey", cloneProxyServer.getServerKey());
                        hashMap.put("expiresIn", cloneProxyServer.getExpiresIn());
                        hashMap.put("serverUrl", cloneProxyServer.getServerUrl());
                        return new OperationResponse(ErrorCode.OK, null, hashMap);
                    }
                    logger.error("Connected success, but conectionStatus is {}", cloneProxyServer.getConnectionStatus());
                    return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), cloneProxyServer.getConnectionStatus() == null ? "ConnectionStatus error: null" : "ConnectionStatus error: " + cloneProxyServer.getConnectionStatus());
                }
            } else {
                logger.warn("Failed to connect to proxy server, err is {}:{}", response.getErrorCode(), response.getMsg());
                return response;
            }
        } else {
            logger.warn("Failed to connect to proxy server, wait the previous connect result timeout");
            return new OperationResponse(ErrorCode.CLOUD_PROXY_CONN_TIMEOUT.getCode(), "Wait the previous connect result timeout.");
        }
    }

    /**
     * Polls every 1 ms for at most timeoutSeconds * 1000 polls, the same total wait as the 2 ms
     * loops with twice as many checks; for example 10 seconds gives 10000 polls, and a value above
     * 2147483 overflows int. No outcome here touches the registry. A successful reply while the
     * status is not CONNECTED maps to CLOUD_PROXY_RESUME_SERVER_KEY_FAILED, and a timeout maps to
     * CLOUD_PROXY_RESUME_SERVER_KEY_TIMEOUT.
     */
    private OperationResponse waitForResumeServerKeyResult(int timeoutSeconds, String requestId) {
        logger.debug("waitAndGetResumeServerKeyResult");
        int sleepMillis = 1;
        int maxPolls = timeoutSeconds * 1000;
        int polls = 0;
        while (!ProxyRegistry.isRequestFinished(requestId) && polls < maxPolls) {
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                logger.warn("get an exception while waiting connect result {}", e);
                Thread.currentThread().interrupt();
            }
            polls++;
        }
        if (ProxyRegistry.isRequestFinished(requestId)) {
            OperationResponse response = ProxyRegistry.getResponse(requestId);
            if (response == null) {
                logger.error("Failed to find DevReqInfo for {}", requestId);
                return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(), "ResumeServerKey error\uff1amissing DevReqInfo.");
            } else if (response.success()) {
                synchronized (ProxyRegistry.lock) {
                    ProxyServer cloneProxyServer = ProxyRegistry.cloneProxyServer();
                    // The key, expiry and server URL are returned only while the shared status is
                    // still CONNECTED.
                    if (ProxyConnectionStatus.CONNECTED.equals(cloneProxyServer.getConnectionStatus())) {
                        logger.debug("RESUME_SERVER_KEY success!");
                        Map hashMap = new HashMap();
                        hashMap.put("serverKey", cloneProxyServer.getServerKey());
                        hashMap.put("expiresIn", cloneProxyServer.getExpiresIn());
                        hashMap.put("serverUrl", cloneProxyServer.getServerUrl());
                        return new OperationResponse(ErrorCode.OK, null, hashMap);
                    }
                    logger.error("ResumeServerKey success, but conectionStatus is {}", cloneProxyServer.getConnectionStatus());
                    return new OperationResponse(ErrorCode.CLOUD_PROXY_RESUME_SERVER_KEY_FAILED.getCode(), cloneProxyServer.getConnectionStatus() == null ? "ConnectionStatus of ResumeServerKey error: null" : "ConnectionStatus of ResumeServerKey error: " + cloneProxyServer.getConnectionStatus());
                }
            } else {
                logger.warn("Failed to resumeServerKey, err is {}:{}", Integer.valueOf(response.getErrorCode()), response.getMsg());
                return response;
            }
        } else {
            logger.warn("Failed to resumeServerKey, timeout");
            return new OperationResponse(ErrorCode.CLOUD_PROXY_RESUME_SERVER_KEY_TIMEOUT);
        }
    }

    /**
     * One connection attempt: fetches the device token and its server URL, draws a new request id
     * from CloudHttpHelper.nextId, and hands both to connect. Because each call draws its own id,
     * the retry in connectCloud registers a separate request instead of reusing the first one. A
     * missing token gives GET_DEVICE_TOKEN_FAILED before any id is drawn or registry state read.
     */
    private OperationResponse handleConnectRequest(String deviceId, int timeoutSeconds, JSONObject userInfo) {
        DeviceTokenModel tokenModel = this.deviceTokenService.getDeviceToken(deviceId);
        if (tokenModel == null) {
            logger.warn("Failed to getOmadaCloudDeviceToken");
            return new OperationResponse(ErrorCode.GET_DEVICE_TOKEN_FAILED);
        }
        logger.debug("handleConnectRequset to {}", tokenModel.getServerUrl());
        String requestId = CloudHttpHelper.nextId();
        return connect(tokenModel.getServerUrl(), deviceId, tokenModel.getDeviceToken(), timeoutSeconds, requestId, userInfo);
    }

    /**
     * The methods use each injected field without a null check, so each setter must have run
     * before any method that uses its field.
     */
    public void setProxyHttpClient(ProxyClient proxyHttpClient) {
        this.proxyHttpClient = proxyHttpClient;
    }

    public void setCloudDeviceInfoRepoService(CloudDeviceInfoRepoService cloudDeviceInfoRepoService) {
        this.cloudDeviceInfoRepoService = cloudDeviceInfoRepoService;
    }

    public void setDeviceTokenService(DeviceTokenService deviceTokenService) {
        this.deviceTokenService = deviceTokenService;
    }

}
