/*
 * Declares the access point record store used by the manager: single lookups by mac or id, lists
 * filtered by site, model, WLAN or LED setting, free-form Mongo queries, saving, and the LED
 * on/off decision. The mesh methods read and edit the two-sided link between an AP's parent mac
 * and its parent's set of child macs, and derive hop counts, child counts and a parent confirmed
 * from both sides.
 */
package com.jaltatia.omada.manager.repository.device;

import com.jaltatia.omada.domain.entity.omada.device.ApDO;

import java.util.List;

import org.springframework.data.mongodb.core.query.Query;

public interface ApRepoService {

    public boolean isLedOn(ApDO apDO);

    public ApDO getAp(String apMac);

    public ApDO getApByMac(String apMac);

    public List<ApDO> getAllAps();

    public List<ApDO> getApsByType();

    public List<ApDO> getApsBySite(String siteName);

    public List<ApDO> queryAps(Query query);

    public List<String> listMacsBySiteAndWlan(String siteName, String wlanId);

    public String getApName(String apMac);

    public String getApIp(String apMac);

    public List<ApDO> getApsByModel(String model);

    public boolean saveAp(ApDO apDO);

    public List<ApDO> getApsBySiteAndWlan(String site, String wlanId);

    public List<String> listCompoundModels(String site);

    public List<ApDO> getApsBySiteAndLedSetting(String site, int ledSetting);

    public void setMeshParent(String childMac, String parentMac);

    public void unbindMeshRelation(String childMac, String parentMac);

    public void deleteMeshConf(ApDO apDO);

    public String getMeshParentMac(String apMac);

    public int getMeshChildCount(String apMac);

    public int getMeshHopCount(String apMac);

    public String getApSite(String apMac);

    public List<String> getChannelLimitApMacs(String site);

    public String getValidParentMac(String apMac);

}
