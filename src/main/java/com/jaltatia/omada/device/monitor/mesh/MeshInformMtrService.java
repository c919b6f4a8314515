package com.jaltatia.omada.device.monitor.mesh;

import com.jaltatia.omada.device.message.body.eap.EapInformBody;

/**
 * Handles a mesh inform that reporterMac sent within the given site.
 */
public interface MeshInformMtrService {

    void sendMeshInform(String siteId, String reporterMac, EapInformBody eapInformBody, boolean fromInit);
}
