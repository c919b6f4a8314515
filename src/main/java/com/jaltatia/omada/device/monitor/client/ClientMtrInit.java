/*
 * Starts client monitoring once its collaborators have been injected through the setters. start
 * passes each of the three client inform handlers to FirstInformDispatcher, then schedules the
 * client timeout task, and last clears all stored auth records.
 */
package com.jaltatia.omada.device.monitor.client;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.client.inform.EapClientInformHandler;
import com.jaltatia.omada.device.monitor.client.inform.OsgClientInformHandler;
import com.jaltatia.omada.device.monitor.client.inform.OswClientInformHandler;
import com.jaltatia.omada.device.monitor.client.task.ClientTimeoutTask;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;

/**
 * Fields are set only through setters, and start reads them without null checks, so every setter
 * that start relies on must run before it.
 */
@KeepClassNameAndSetter
public class ClientMtrInit {

    private ClientTimeoutTask clientTimeoutTask;

    private ClientMtrService clientMtrService;

    private AuthMtrService authMtrService;

    private EapClientInformHandler eapClientInformHandler;

    private OsgClientInformHandler osgClientInformHandler;

    private OswClientInformHandler oswClientInformHandler;

    public void start() {
        // The three dispatch calls finish before the timeout task is scheduled, in the order EAP,
        // OSW, OSG.
        FirstInformDispatcher.dispatchEapFirstInform(false, null, eapClientInformHandler);
        FirstInformDispatcher.dispatchOswFirstInform(false, null, oswClientInformHandler);
        FirstInformDispatcher.dispatchOsgFirstInform(false, null, osgClientInformHandler);
        clientTimeoutTask.schedule();
        // Runs last, so each call to start drops every auth record, whatever existed before.
        authMtrService.clearAuthRecords();
    }

    public void setClientTimeoutTask(ClientTimeoutTask clientTimeoutTask) {
        this.clientTimeoutTask = clientTimeoutTask;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setAuthMtrService(AuthMtrService authMtrService) {
        this.authMtrService = authMtrService;
    }

    public void setEapClientInformHandler(EapClientInformHandler eapClientInformHandler) {
        this.eapClientInformHandler = eapClientInformHandler;
    }

    public void setOsgClientInformHandler(OsgClientInformHandler osgClientInformHandler) {
        this.osgClientInformHandler = osgClientInformHandler;
    }

    public void setOswClientInformHandler(OswClientInformHandler oswClientInformHandler) {
        this.oswClientInformHandler = oswClientInformHandler;
    }
}
