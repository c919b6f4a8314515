/*
 * Keeps the device's single cloud proxy connection healthy; a fixed-rate scheduled job runs this
 * on every non-cloud-based controller whenever cloud access is enabled. Each cycle takes a copy of
 * the shared ProxyServer record under ProxyRegistry.lock, decides from its status whether to send
 * a heartbeat, tear the link down, or start a reconnect, and writes the changed copy back with
 * ProxyRegistry.setProxyServer. The reconnect call to ProxyService runs after the lock is
 * released, and its outcome is then written back under the lock again. On failure that write-back
 * raises the failure count and sets a randomized back-off, or clears the server key when the cloud
 * rejects the reconnect.
 */
package com.jaltatia.omada.cloud.omada.task;

import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.omada.connectstate.ConnectAction;
import com.jaltatia.omada.cloud.omada.connectstate.ProxyConnectionStatus;
import com.jaltatia.omada.cloud.omada.proxyinfo.ProxyRegistry;
import com.jaltatia.omada.cloud.omada.proxyClient.model.ProxyServer;
import com.jaltatia.omada.cloud.omada.service.ProxyService;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class ProxyConnManageTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(ProxyConnManageTask.class);
    /**
     * Cycles are 30 seconds apart, so a reconnect back-off counts down once per 30 seconds.
     */
    private static final int PERIOD_SECONDS = 30;
    private static final int INITIAL_DELAY_SECONDS = 10;
    /**
     * Once reconnFailedCnt reaches this value, shouldReconnect refuses every cycle; within this
     * class only the rejected-reconnect branch resets the count to 0.
     */
    private static final int MAX_RECONNECT_TIMES = 3;
    private ProxyService proxyService;
    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;

    public void start() {
        // The first cycle runs 10 seconds after start, then one every 30 seconds.
        ThreadPools.scheduleAtFixedRate(this, INITIAL_DELAY_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    protected boolean shouldRunJob() {
        // A cloud-based controller does not run it.
        return !OmadacType.isCloudBase();
    }

    @Override
    protected boolean processCycle() {
        if (!shouldRunJob()) {
            return true;
        }
        try {
            manageConnections();
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }

        return true;
    }

    private void manageConnections() {
        logger.debug("proxyConnManageJob");

        // When cloud access is off, the shared record is neither read nor changed.
        if (!this.cloudDeviceInfoRepoService.isCloudAccessEnable()) {
            return;
        }

        // These defaults mean a cycle ends without any cloud call unless the DISCONNECTED branch
        // switches the action to RECONNECT.
        String requestId = null;
        ConnectAction connectAction = ConnectAction.INVALID_REQUEST;

        ProxyServer server;
        synchronized (ProxyRegistry.lock) {
            // The work is done on a copy, so each change becomes visible to others only through
            // the setProxyServer calls made while the lock is still held.
            server = ProxyRegistry.cloneProxyServer();
            // An empty server key means no session exists to keep or restore, so the cycle stops
            // here.
            if (StringUtil.isEmpty(server.getServerKey())) {
                logger.debug("no need to manage this empty connection");
                return;
            }

            switch (server.getConnectionStatus()) {
                // A connection that is still being set up is left alone; connectAction stays
                // INVALID_REQUEST, so nothing further happens this cycle.
                case CONNECTING -> {
                }
                case CONNECTED -> {
                    if (isConnectionAlive(server)) {
                        sendHeartbeat(server);
                    }
                    return;
                }
                case DISCONNECTED -> {
                    if (shouldReconnect(server)) {
                        // The record is marked RECONNECTING and the request id is registered
                        // before the lock is released, so this state is already stored when the
                        // reconnect runs outside the lock.
                        server.setConnectionStatus(ProxyConnectionStatus.RECONNECTING);
                        ProxyRegistry.setProxyServer(server);

                        requestId = CloudHttpHelper.nextId();
                        ProxyRegistry.registerRequest(requestId, ConnectAction.RECONNECT);
                        connectAction = ConnectAction.RECONNECT;
                    }
                }
                default -> {
                    logger.error("Invalid connection status of proxy: {}", server.getConnectionStatus());
                    return;
                }
            }
        }

        if (ConnectAction.RECONNECT.equals(connectAction)) {
            // The network call runs outside the synchronized block, so other users of
            // ProxyRegistry.lock are not blocked while it waits for the cloud.
            reconnectToCloud(requestId, server.getServerKey());
        }
    }

    private void reconnectToCloud(String requestId, String serverKey) {
        logger.debug("going to reconnect to cloud");

        if (StringUtil.isEmpty(serverKey)) {
            logger.warn("serverKey is empty, no reconnect");
            return;
        }

        OperationResponse response = this.proxyService.reconnect(requestId, serverKey);
        // The request id is released as soon as reconnect returns, before its result is examined.
        ProxyRegistry.releaseRequest(requestId);
        if (!response.success()) {
            logger.warn("reconnect failed, err is {}:{}", response.getErrorCode(), response.getMsg());
            synchronized (ProxyRegistry.lock) {
                ProxyServer server = ProxyRegistry.cloneProxyServer();
                // Failure bookkeeping is applied only if the shared record is DISCONNECTED again
                // by now; with any other status the record is left exactly as the reconnect left
                // it.
                if (!ProxyConnectionStatus.DISCONNECTED.equals(server.getConnectionStatus())) {
                    return;
                }

                if (ErrorCode.RECONNECT_REJECTED.getCode() == response.getErrorCode()
                        || ErrorCode.RECONNECT_REJECTED.getCode() == response.getErrorCode()) {
                    logger.debug("stop reconnecting");
                    // A rejection clears the key and counters, so manageConnections returns early
                    // on every later cycle until a new key is stored.
                    server.setServerKey(null);
                    server.setExpiresIn(0);
                    server.setReconnFailedCnt(0);
                    server.setReconnInterval(0);
                } else {
                    server.setReconnFailedCnt(server.getReconnFailedCnt() + 1);

                    // range: 0.8~1.2
                    double randomFactor = 0.8 + Math.random() * 0.4;
                    // The back-off grows with the failure count and is truncated to an int: after
                    // the first failure it is 2 or 3 (1 × 0.8..1.2 × 3), and after the second it
                    // is 4 to 7 (2 × 0.8..1.2 × 3).
                    server.setReconnInterval((int) (server.getReconnFailedCnt() * randomFactor * 3));
                }

                ProxyRegistry.setProxyServer(server);
            }
            return;
        }
    }

    private boolean isConnectionAlive(ProxyServer server) {
        // The first check is a read timeout: nothing was received within connectedTimeout seconds.
        // The key is kept, so a later cycle can reconnect the same session.
        if (TimeUtils.isExpiredSeconds(server.getLastRecvTime(), (int) server.getConnectedTimeout())) {
            logger.info("connection read timeout");

            server.setConnectionStatus(ProxyConnectionStatus.DISCONNECTED);
            closeOldChannel(server);

            ProxyRegistry.setProxyServer(server);
            return false;
        }

        // The second check is session expiry: expiresIn seconds have passed since updateTime. The
        // key is cleared as well, which ends all management of this session.
        if (TimeUtils.isExpiredSeconds(server.getUpdateTime(), server.getExpiresIn())) {
            logger.info("Going close this timeout connection");
            closeOldChannel(server);

            server.setConnectionStatus(ProxyConnectionStatus.DISCONNECTED);
            server.setExpiresIn(0);
            server.setServerKey(null);

            ProxyRegistry.setProxyServer(server);
            return false;
        }

        return true;
    }

    private void sendHeartbeat(ProxyServer server) {
        // A hello is sent only once helloInterval seconds have passed since the last one.
        if (TimeUtils.isExpiredSeconds(server.getLastHelloTime(), server.getHelloInterval())) {
            String deviceId = this.cloudDeviceInfoRepoService.getDeviceId();
            if (StringUtil.isEmpty(deviceId)) {
                logger.warn("deviceId is null, cannot connect to proxy server");
                // lastHelloTime is left unchanged here, so the hello is attempted again on the
                // next cycle.
                return;
            }

            logger.debug("going to send heartBeat");
            this.proxyService.openChannel(server.getCtx(), deviceId, null);
            // The time is stored in whole seconds to match the unit used by the isExpiredSeconds
            // checks.
            server.setLastHelloTime(System.currentTimeMillis() / 1000);
            ProxyRegistry.setProxyServer(server);
        }
    }

    private boolean shouldReconnect(ProxyServer server) {
        // An expired session is dropped rather than reconnected, and the key is cleared.
        if (TimeUtils.isExpiredSeconds(server.getUpdateTime(), server.getExpiresIn())) {
            logger.info("no need to keep this timeout connection");
            server.setExpiresIn(0);
            server.setServerKey(null);
            ProxyRegistry.setProxyServer(server);
            return false;
        }

        if (server.getReconnFailedCnt() >= MAX_RECONNECT_TIMES) {
            logger.info("reconnect to cloud failed {} times, stop reconnecting", server.getReconnFailedCnt());
            return false;
        }

        // While a back-off is pending, each cycle calls tickReconnInterval and stores the result
        // instead of reconnecting.
        if (server.getReconnInterval() > 0) {
            server.tickReconnInterval();
            logger.debug("Not the time reconnect, interval is {}", server.getReconnInterval());
            ProxyRegistry.setProxyServer(server);
            return false;
        }

        return true;
    }

    private void closeOldChannel(ProxyServer server) {
        try {
            // Each link in the chain is checked, so a missing context, a missing channel or an
            // already-closed channel skips the close.
            if (server.getCtx() != null && server.getCtx().channel() != null && server.getCtx().channel().isOpen()) {
                logger.debug("going to close old channel");
                server.getCtx().channel().close();
            }
        } finally {
            // The finally block clears the context even if close throws, so the record never keeps
            // a dead channel.
            server.setCtx(null);
        }
    }

    public void setCloudDeviceInfoRepoService(CloudDeviceInfoRepoService cloudDeviceInfoRepoService) {
        this.cloudDeviceInfoRepoService = cloudDeviceInfoRepoService;
    }

    public void setProxyService(ProxyService proxyService) {
        this.proxyService = proxyService;
    }
}
