package com.jaltatia.omada.device.monitor.mesh;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;

import java.util.Collection;

public interface MeshSetMtrService {
    boolean setMeshConfig(String siteId, String meshId, String meshSsid, String meshBand,
                                 String oldMeshId, boolean sendFlag);

    boolean setMeshKey(String siteId, String meshId, String key);

    void setMeshMembers(String siteId, Collection<String>  ssidList, String s);

    OperationResponse deleteMeshLink(String siteId, String apMac);

    OperationResponse updateMeshConfig(String siteId, String ssid, String band, String key, String oldSsid, boolean isRelaxAndAgile);

    void applyMeshSetting(String siteId, String essId, String key);

    /**
     * set eap mesh settings
     */
    OperationResponse applyMeshSettings(MeshSettingDO meshSettingDO, String siteId, int retry);

    /**
     * Takes damonitor rather than a siteId. The flags are boxed Boolean objects, so a caller can
     * pass null for them.
     */
    boolean setMeshOptions(String damonitor, String sourceMac, Boolean preference, Boolean relay, String primaryMesh);

    OperationResponse setApMesh(String siteId, ApDO ap);
    OperationResponse resetMesh(String siteId);

    /**
     * damonitor comes between essId and reporterMac, and no siteId is passed.
     */
    void notifyMeshChange(String essId, String damonitor, String reporterMac);

    void refreshMesh(String siteId, String mac);

    void clearAllMesh();
}
