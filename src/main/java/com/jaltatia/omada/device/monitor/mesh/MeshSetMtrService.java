/*
 * Declares the mesh operations a site runs between parent and child access points: sending add and
 * disconnect commands, scanning candidate parents, linking, validating, applying site mesh
 * settings and running failover. It holds no state or implementation.
 */
package com.jaltatia.omada.device.monitor.mesh;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;

import java.util.Collection;

public interface MeshSetMtrService {
    boolean sendAddCommand(String parentMac, String childMac, String username, String password,
                                 String site, boolean fastReconnect);

    boolean sendDisconnectCommand(String parentMac, String childMac, String site);

    /**
     * Unlike sendDisconnectCommand, this takes many children of one parent and returns nothing, so
     * callers get no per-child result.
     */
    void sendDisconnectCommandForUnbind(String parentMac, Collection<String>  childMacs, String site);

    OperationResponse scanCandidateParents(String mac, String site);

    OperationResponse meshLink(String childMac, String newParentMac, String username, String password, String site, boolean fixMeshLink);

    void fixMeshLink(String childMac, String parentMac, String fixInSite);

    /**
     * set eap mesh settings
     */
    OperationResponse applyMeshSettings(MeshSettingDO originSetting, String site, int optType);

    /**
     * The flags are boxed Boolean objects, so a caller can pass null for them.
     */
    boolean disconnectParentAp(String childMac, String parentMac, Boolean quickSwitch, Boolean deleteRelationship, String site);

    /**
     * The new parent is passed as an ApDO, while validateChild takes only a mac string.
     */
    OperationResponse validateParent(String childMac, ApDO newParent);
    OperationResponse validateChild(String mac);

    void meshAdoptFailed(String childMac, String parentMac, String site);

    void refreshMesh(String child, String site);

    void doFailoverTask();
}
