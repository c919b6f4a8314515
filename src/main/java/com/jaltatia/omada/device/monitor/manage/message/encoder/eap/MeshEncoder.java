/*
 * Fills the mesh part of an access point's configuration: the list of child APs, each with login
 * credentials, and a mesh-enable block when the record is wirelessly linked. fillMesh looks up the
 * AP record and hands its mesh configuration to buildChildApList, which uses each child's own
 * adopt credentials when its record has them and the site's device account otherwise. Every
 * password is encrypted with AesUtil.encryptString before it goes into the message. Both
 * repository services are set by setter and must be in place before either method runs.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.eap;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.ConfigChildAP;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.ConfigMesh;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.Mesh;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class MeshEncoder {

    private static final Logger LOGGER = LoggerFactory.getLogger(EapSettingEncoder.class);

    private SiteSettingRepoService siteSettingRepoService;

    private ApRepoService apRepoService;

    /**
     * A null mesh is logged and yields null; otherwise the same mesh object is changed in place
     * and returned. The second argument is used as the lookup key for getApByMac, and when no
     * record is found the mesh comes back unchanged.
     */
    public Mesh fillMesh(Mesh mesh, String siteId) {
        if (mesh == null) {
            LOGGER.error("missing mesh setting");
            return null;
        }
        ApDO apDO = apRepoService.getApByMac(siteId);
        if (apDO != null) {
            mesh.setConfigChildAPList(buildChildApList(apDO.getMeshConf(), apDO.getSite()));
            // A config mesh with enable 1 is set only when the record is wirelessly linked;
            // otherwise any config mesh already on the input is left as it was.
            if (apDO.getWirelessLinked()) {
                ConfigMesh configMesh = new ConfigMesh();
                configMesh.setEnable(1);
                mesh.setConfigMesh(configMesh);
            }
        }

        return mesh;
    }

    /**
     * A null conf or an empty child MAC set returns an empty mutable list without loading the site
     * account.
     */
    public List<ConfigChildAP> buildChildApList(MeshConfDO conf, String siteId) {
        List<ConfigChildAP> childAPList = new ArrayList<>();
        if (conf == null) {
            return childAPList;
        }
        Set<String> childApMacs = conf.getChildApMacs();
        if (CollectionUtils.isEmpty(childApMacs)) {
            return childAPList;
        }
        // Loaded once, before the loop, and used for every child that has no record or no adopt
        // info of its own.
        DeviceAccountSettingDO deviceAccount = siteSettingRepoService.getDeviceAccountSetting(siteId);
        String username = deviceAccount.getUsername();
        String password = deviceAccount.getPassword();
        for(String mac : childApMacs) {
            ConfigChildAP apChild = new ConfigChildAP();
            apChild.setMac(mac);
            apChild.setAction(1);
            ApDO thisAp = apRepoService.getApByMac(mac);
            if (thisAp != null && thisAp.getAdoptInfo() != null) {
                apChild.setUsername(thisAp.getAdoptInfo().getUsername());
                apChild.setPassword(AesUtil.encryptString(thisAp.getAdoptInfo().getPassword()));
            } else {
                apChild.setUsername(username);
                apChild.setPassword(AesUtil.encryptString(password));
            }

            childAPList.add(apChild);
        }

        return childAPList;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }
}
