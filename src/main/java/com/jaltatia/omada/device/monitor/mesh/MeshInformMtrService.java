package com.jaltatia.omada.device.monitor.mesh;

import com.jaltatia.omada.device.message.body.eap.EapInformBody;

/**
 * Handles a mesh inform that controlledMac sent within the given site.
 */
public interface MeshInformMtrService {

    void handleMeshInform(String controlledMac, String site, EapInformBody informBody, boolean refresh);
}
