/*
 * Saves a site's mesh setting and hands changes to the mesh service. modifySetting checks the
 * request and classifies the change with compareMeshSettings. The codes are -1 for nothing to do,
 * 0 for turned off, 1 for turned on, 2 for a change of sector, gateway address or default-gateway
 * switch, and 3 for a change of auto failover alone. On any code but -1 it copies five fields into
 * the stored entity and saves it. It sends only when updateConfig is true and the code is not 3.
 * getMeshSetting maps an AP MAC to its site's setting, and getMeshSettings returns all stored mesh
 * settings.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.MeshSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.MeshSettingRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.service.site.MeshSettingService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Site setting stored under key "mesh", the same key getMeshSettings queries.
 */
public class MeshSettingServiceImpl extends BaseSiteSettingServiceAdaptor<MeshSettingDO> implements MeshSettingService {

    public MeshSettingServiceImpl() {
        settingKey = "mesh";
        doClass = MeshSettingDO.class;
        voClass = MeshSettingVO.class;
    }

    private static final Logger logger = LoggerFactory.getLogger(MeshSettingServiceImpl.class);

    @Autowired
    private MeshSettingRepository meshSettingRepository;

    private ApRepoService apRepoService;

    // 下发mesh配置
    private MeshSetMtrService meshSetMtrService;

    @Override
    public OperationResponse modifySetting(String site, MeshSettingDO newSetting, boolean updateConfig) {

        // A null request is a parameter error, not a no-op.
        if (newSetting == null) {
            return OperationResponse.PARAM_ERROR;
        }

        //获取mesh配置信息
        MeshSettingDO oldSetting = getSetting(site);
        // A missing stored setting is reported as a database error; nothing is created here.
        if (oldSetting == null) {
            logger.error("Failed to find oldMeshSetting for site {}", site);
            return OperationResponse.DB_ERROR;
        }
        // Disabling keeps every stored field and turns only the flag off, so any other values in
        // the request are ignored.
        if (!newSetting.getMeshEnable()) { //未启用mesh时，沿用已有配置赋值给newSetting
            // The copy overwrites the request with every stored value, so the mesh-enable flag has
            // to be reset to false right after it.
            BeanUtils.copyProperties(oldSetting, newSetting);
            newSetting.setMeshEnable(false);
        }

        //mesh启用、未使用默认网关且gateway为空
        if (newSetting.getMeshEnable()
                && !newSetting.getDefGatewayEnable()
                && StringUtil.isEmpty(newSetting.getGateway())) {
            // Rejected before anything is saved. Example: mesh enabled, default gateway off and a
            // blank gateway address.
            logger.warn("Invalid input parameters of mesh setting");
            return OperationResponse.PARAM_ERROR;
        }

        // Starts as the caller's choice, and the code below can only turn it off.
        boolean updateMesh = updateConfig;
        //比较新老配置信息
        int result = compareMeshSettings(newSetting, oldSetting);
        // -1 means no relevant difference, so nothing is saved or sent.
        if (result < 0) {
            return OperationResponse.SUCCESS;
        }
        if (result == 3) {
            // Code 3 is still saved below but is not sent.
            updateMesh = false;
        }

        //组装新的配置信息
        oldSetting.setMeshEnable(newSetting.getMeshEnable());
        // Only these five fields come from the request; every other field of the stored entity
        // stays as it was.
        oldSetting.setAutoFailoverEnable(newSetting.getAutoFailoverEnable());
        oldSetting.setDefGatewayEnable(newSetting.getDefGatewayEnable());
        oldSetting.setGateway(newSetting.getGateway());
        oldSetting.setFullSector(newSetting.getFullSector());
        siteSettingRepoService.saveSetting(oldSetting);

        if (updateMesh) {
            // The result code is passed along with the setting.
            meshSetMtrService.applyMeshSettings(newSetting, site, result);
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public MeshSettingDO getMeshSetting(String mac) {
        ApDO apDO = apRepoService.getApByMac(mac);
        String site = null;
        // An AP still on PENDING-SITE has no site and gets null.
        if (apDO != null && !apDO.getSite().equals("PENDING-SITE")) {
            site = apDO.getSite();
        }
        // An unknown MAC and an AP still on PENDING-SITE both return null here.
        if (site == null) {
            return null;
        }

        return getSetting(site);
    }

    @Override
    public List<MeshSettingDO> getMeshSettings() {
        // Reads every site's row under the key directly from the repository, bypassing the
        // per-site getSetting.
        return meshSettingRepository.findByKey("mesh");
    }

    /**
     * The checks run in order and the first match wins. Example: both enabled with different
     * fullSector gives 2, whatever the other fields hold. Both enabled, default gateway on in
     * both, and failover going from true to false gives 3.
     */
    private int compareMeshSettings(MeshSettingDO newSetting, MeshSettingDO oldSetting) {
        //老配置启用 & 新配置不启用
        if (oldSetting.getMeshEnable() && !newSetting.getMeshEnable()) {
            return 0;
        }
        //老配置不启用 & 新配置启用
        if (!oldSetting.getMeshEnable() && newSetting.getMeshEnable()) {
            return 1;
        }
        //新老配置启用状态相同
        if (oldSetting.getMeshEnable() == newSetting.getMeshEnable()) {
            if (!oldSetting.getMeshEnable()) { //都不启用
                return -1;
            }
            //新老配置都启用
            if (!oldSetting.getFullSector().equals(newSetting.getFullSector())) { //扇区 配置不同
                return 2;
            }
            if (oldSetting.getDefGatewayEnable() == newSetting.getDefGatewayEnable()) { //默认网关开关是否相同
                // With the default gateway on in both, the gateway address is not compared; only
                // the failover flag is checked.
                if (oldSetting.getDefGatewayEnable()) {
                    if (oldSetting.getAutoFailoverEnable() == newSetting.getAutoFailoverEnable()) { //配置自动故障切换是否变更
                        return -1;
                    }
                    return 3;
                }
                // A gateway address counts as changed only when both old and new are non-empty.
                // Going from empty to a set address falls through to the failover check.
                if (!StringUtil.isEmpty(oldSetting.getGateway())
                        && !StringUtil.isEmpty(newSetting.getGateway())
                        && !oldSetting.getGateway().equals(newSetting.getGateway())) {
                    return 2;
                }
                // Reached when the addresses are equal or either one is empty. Example: old
                // address empty, new address set, failover unchanged gives -1.
                if (oldSetting.getAutoFailoverEnable() == newSetting.getAutoFailoverEnable()) {
                    return -1;
                }
                return 3;
            }
            // Both enabled but the default-gateway switch was flipped.
            return 2;
        }
        return -1;
    }

    /**
     * getMeshSetting needs this set before use.
     */
    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    /**
     * modifySetting needs this set before any send with updateConfig true.
     */
    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }
}
