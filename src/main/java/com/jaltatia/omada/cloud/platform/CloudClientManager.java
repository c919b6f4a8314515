/*
 * Holds one lazily created CloudClient, the long-lived connection to the cloud, and exposes its
 * lifecycle, its request sending and its status. The constructor maps each incoming cloud command
 * name to a handler delegate. It then picks the device info and the TCP keep-alive setting from
 * the controller type before building the client. ensureConnected is the entry point for code that
 * needs the link: it asks the client to recover only when the client is neither connected nor
 * connecting.
 */
package com.jaltatia.omada.cloud.platform;

import com.jaltatia.eap.cloudsdk.DeviceInfo;
import com.jaltatia.eap.cloudsdk.client.CloudClient;
import com.jaltatia.eap.cloudsdk.client.CloudRequest;
import com.jaltatia.eap.cloudsdk.client.ConnectionStatus;
import com.jaltatia.eap.cloudsdk.client.ConnectionType;
import com.jaltatia.eap.cloudsdk.client.IResponseDelegate;
import com.jaltatia.eap.cloudsdk.client.ReconnectionEvent;
import com.jaltatia.omada.cloud.common.DefaultDeviceInfo;
import com.jaltatia.omada.cloud.common.OmadaDeviceInfo;
import com.jaltatia.omada.cloud.platform.notify.HelloCloudResponseDelegate;
import com.jaltatia.omada.cloud.platform.request.BindDelegate;
import com.jaltatia.omada.cloud.platform.request.PassthroughDelegate;
import com.jaltatia.omada.cloud.platform.request.PushDelegate;
import com.jaltatia.omada.cloud.platform.request.RemoveDeviceUserDelegate;
import com.jaltatia.omada.cloud.platform.request.SetAliasDelegate;
import com.jaltatia.omada.cloud.platform.request.UnbindDelegate;
import com.jaltatia.omada.common.omadac.OmadacType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudClientManager {
    private static final Logger logger = LoggerFactory.getLogger(CloudClientManager.class);

    private CloudClient cloudClient;
    private static CloudClientManager instance;

    private CloudClientManager() {
        // Keys are the command names the cloud sends; each one is routed to the CloudRequest
        // wrapping its delegate.
        Map<String, CloudRequest> cloudRequestMap = new HashMap<>();
        cloudRequestMap.put("passthrough", new CloudRequest(new PassthroughDelegate()));
        cloudRequestMap.put("verifyBind", new CloudRequest(new BindDelegate()));
        cloudRequestMap.put("unbindDevice", new CloudRequest(new UnbindDelegate()));
        cloudRequestMap.put("push", new CloudRequest(new PushDelegate()));
        cloudRequestMap.put("setAlias", new CloudRequest(new SetAliasDelegate()));
        cloudRequestMap.put("removeDeviceUser", new CloudRequest(new RemoveDeviceUserDelegate()));

        DeviceInfo deviceInfo;
        boolean isTCPKeepAlive;
        // Omada controllers use OmadaDeviceInfo and take keep-alive from their configuration;
        // every other type uses DefaultDeviceInfo with keep-alive forced on.
        if (OmadacType.isOmadaController()) {
            deviceInfo = new OmadaDeviceInfo();
            isTCPKeepAlive = OmadacType.isTcpKeepAlive();
        } else {
            deviceInfo = new DefaultDeviceInfo();
            isTCPKeepAlive = true;
        }

        cloudClient = new CloudClient(new HelloCloudResponseDelegate(deviceInfo), cloudRequestMap,
                isTCPKeepAlive);
    }

    /**
     * Synchronized so concurrent first callers share a single instance and build only one
     * CloudClient.
     */
    public static synchronized CloudClientManager getInstance() {
        if (instance == null) {
            instance = new CloudClientManager();
        }

        return instance;
    }

    /**
     * Unlike getInstance, this never creates the instance, so it can be used to check state
     * without starting construction.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Calling start again while the client is already running only logs a message.
     */
    public synchronized void start() {
        if (cloudClient.isRunning()) {
            logger.debug("cloud client has been already started.");
            return;
        }

        cloudClient.start();
    }

    public synchronized void stop() {
        cloudClient.stop();
    }

    public void sendRequestAsync(JSONObject json, IResponseDelegate responseDelegate, boolean isNeedEncrypt) {
        cloudClient.sendRequestAsync(json, responseDelegate, isNeedEncrypt);
    }

    public JSONObject sendRequestSync(JSONObject json, boolean isNeedEncrypt) {
        return cloudClient.sendRequestSync(json, isNeedEncrypt);
    }

    public boolean notifyEvent(ReconnectionEvent reconnectionEvent) {
        return cloudClient.notifyEvent(reconnectionEvent);
    }

    public ConnectionStatus getConnectionStatus() {
        return cloudClient.getConnectionStatus();
    }

    public ConnectionType getConnectionType() {
        return cloudClient.getConnectionType();
    }

    public boolean isRunning() {
        return cloudClient.isRunning();
    }

    public static void ensureConnected() {
        // Calling this creates the singleton if it does not exist yet.
        CloudClientManager instance = getInstance();
        if (instance.getConnectionStatus() == ConnectionStatus.CONNECTED) {
            return;
        }

        if (instance.getConnectionStatus() == ConnectionStatus.CONNECTING) {
            logger.debug("CloudClient is already connecting.");
            return;
        }

        logger.info("Request tries to trigger CloudClient to recover connection.");
        // Reached only when the status is neither CONNECTED nor CONNECTING; the boolean result of
        // notifyEvent is not used.
        instance.notifyEvent(ReconnectionEvent.RECOVER_CONNECTION);
    }
}
