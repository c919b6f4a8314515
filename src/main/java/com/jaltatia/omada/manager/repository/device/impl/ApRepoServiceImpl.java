/*
 * Reads and writes access point records through the AP repository, adding null and empty guards,
 * type filters and fallbacks (null, the mac itself, or an empty list) around plain lookups. The
 * LED decision combines the AP's own setting with the site's LED setting read through
 * siteSettingRepoService. Mesh topology is stored on both ends, as the child's parent mac and as
 * the parent's child-mac set. setMeshParent, unbindMeshRelation and deleteMeshConf keep both ends
 * in step: each AP is locked by its mac through DeviceLockManager, re-read, edited and saved, one
 * lock at a time. The read-only mesh queries follow these links to count children or hops and to
 * confirm a parent.
 */
package com.jaltatia.omada.manager.repository.device.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ApRepoServiceImpl implements ApRepoService {

    private static final Logger log = LoggerFactory.getLogger(ApRepoServiceImpl.class);

    /**
     * Filled only through the Lombok setter, not by autowiring; isLedOn dereferences it for a
     * SITE_SETTINGS value, so it has to be set before that case is reached.
     */
    @Setter
    private SiteSettingRepoService siteSettingRepoService;

    @Autowired
    @Lazy
    private SiteRepository siteRepository;

    @Autowired
    private ApRepository apRepository;

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    @Override
    public boolean isLedOn(ApDO apDO) {
        // ON and OFF are final, SITE_SETTINGS defers to the site's enable flag, and both failure
        // paths (no site setting, unrecognised value) fall back to on. Example: a SITE_SETTINGS AP
        // on a site whose enable flag is null gives false, since only Boolean.TRUE counts.
        switch (LedConstants.of(apDO.getLedSetting())) {
            case ON:
                return true;
            case OFF:
                return false;
            case SITE_SETTINGS:
                LedSettingDO ledSettingDO = siteSettingRepoService.getLedSetting(apDO.getSite());
                if (ledSettingDO == null) {
                    log.error("Fail to get global enable config for site: {}", apDO.getSite());
                    return true;
                }
                return Boolean.TRUE.equals(ledSettingDO.getEnable());
            default:
                log.error("Unknown EAP LED status: {}", apDO.getLedSetting());
                return true;
        }
    }


    @Override
    public ApDO getAp(String apMac) {
        // Looks up by document id with no type filter and gives null for a null mac or no match;
        // getApByMac instead matches the mac plus the AP type value and also rejects an empty mac.
        if (apMac == null) {
            return null;
        }
        return apRepository.findById(apMac).orElse(null);
    }

    /**
     * Gets ap by mac.
     *
     * @param apMac the ap mac
     * @return the ap by mac
     */
    @Override
    public ApDO getApByMac(String apMac) {
        if (StringUtil.isEmpty(apMac)) {
            return null;
        }
        return apRepository.findByMacAndType(apMac, DeviceTypeEnum.AP.getValue());
    }

    /**
     * Gets all aps.
     *
     * @return the all aps, or null if there are none
     */
    @Override
    public List<ApDO> getAllAps() {
        List<ApDO> apList = CollectionConverter.toList(apRepository.findAll());
        if (apList == null || apList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < apList.size(); i++) {
            apList.set(i, apList.get(i));
        }
        return apList;
    }

    @Override
    public boolean saveAp(ApDO apDO) {
        log.debug("save ap for mac: {}", apDO.getMac());
        // The result is always true; exceptions from the repository save are not caught here and
        // reach the caller.
        apRepository.save(apDO);
        return true;
    }

    @Override
    public List<ApDO> getApsByType() {
        return apRepository.findByType(DeviceTypeEnum.AP.getValue());
    }

    @Override
    public List<ApDO> getApsBySite(String siteName) {
        return apRepository.findBySiteAndType(siteName, DeviceTypeEnum.AP.getValue());
    }

    @Override
    public List<ApDO> queryAps(Query query) {
        return apRepository.getByQuery(query);
    }

    @Override
    public String getApName(String apMac) {
        String name = apRepository.getApNameByMac(apMac);
        // Falls back to the mac itself when no name is stored, so callers that pass a mac always
        // get a displayable value.
        if (name != null) {
            return name;
        }
        log.debug("Failed to get name for ap {}, use mac", apMac);
        return apMac;
    }

    @Override
    public String getApIp(String apMac) {
        if (apMac == null) {
            return null;
        }
        return apRepository.getApIp(apMac);
    }

    @Override
    public List<ApDO> getApsByModel(String model) {
        if (model == null) {
            return null;
        }
        return apRepository.findByModel(model);
    }

    @Override
    public List<ApDO> getApsBySiteAndWlan(String site, String wlanId) {
        // Null means the WLAN id is unknown to the WLAN group repository, which tells an unknown
        // id apart from a known WLAN that has no APs on the site.
        if (wlanGroupRepository.findByWlanId(wlanId) == null) {
            return null;
        }
        return apRepository.findBySiteAndWlanId(site, wlanId);
    }

    @Override
    public List<String> listCompoundModels(String siteName) {
        Map<String, Boolean> compoundMap = new HashMap<>();
        List<ApDO> apDOs;
        // A null or empty site name widens the scan to every AP-typed record.
        if (StringUtil.isEmpty(siteName)) {
            apDOs = getApsByType();
        } else {
            apDOs = getApsBySite(siteName);
        }

        if (!CollectionUtils.isEmpty(apDOs)) {
            for (ApDO apDO : apDOs) {
                String compoundModel = apDO.getCompoundModel();
                // The map only serves as a set of distinct non-empty models; its Boolean values
                // are never read.
                if (!StringUtil.isEmpty(compoundModel) && compoundMap.get(compoundModel) == null) {
                    compoundMap.put(compoundModel, true);
                }
            }
        }

        List<String> compoundList = new ArrayList<>(compoundMap.keySet());
        // Sorted in natural String order so the output does not depend on hash order. Example:
        // models B, A, B and an empty one give [A, B].
        Collections.sort(compoundList);

        return compoundList;
    }

    @Override
    public List<ApDO> getApsBySiteAndLedSetting(String site, int ledSetting) {
        return apRepository.findBySiteAndTypeAndLedSetting(site, DeviceTypeEnum.AP.getValue(), ledSetting);
    }

    @Override
    public List<String> listMacsBySiteAndWlan(String siteName, String wlanId) {
        Set<String> macSet = apRepository.listMacsBySiteAndWlanId(siteName, wlanId);
        // An empty or null set yields the shared immutable empty list, so callers must not add to
        // it; otherwise a new list is built in the set's iteration order.
        if (CollectionUtils.isEmpty(macSet)) {
            return Collections.EMPTY_LIST;
        }
        return new ArrayList<>(macSet);
    }


    /**
     * Sets parentMac as the mesh parent of childMac, removes the child from its
     * old parent and adds it to the new parent's children, saving each AP.
     *
     * @param childMac  the child ap mac
     * @param parentMac the parent ap mac
     */
    @Override
    public void setMeshParent(String childMac, String parentMac) {
        // Either mac being empty makes the whole call a no-op.
        if (StringUtil.isEmpty(childMac) || StringUtil.isEmpty(parentMac)) {
            return;
        }

        // This read is outside any lock and only finds the old parent; the child is read again
        // under its own lock before it is changed.
        ApDO childAP = getApByMac(childMac);
        //Delete from the old parent's child set
        if (childAP != null && childAP.getMeshConf() != null) {
            MeshConfDO meshConfDO = childAP.getMeshConf();
            String oldParent = meshConfDO.getParentApMac();
            // The old parent is detached only when it differs from the new one; re-parenting to
            // the same AP skips this step, and the later set add leaves that parent's child set
            // unchanged.
            if (!StringUtil.isEmpty(oldParent) && !oldParent.equals(parentMac)) {
                Lock oldMeshParentLock = DeviceLockManager.getLock(oldParent);
                oldMeshParentLock.lock();
                try {
                    ApDO oldParentAp = getApByMac(oldParent);
                    if (oldParentAp != null && oldParentAp.getMeshConf() != null) {
                        // The old parent is saved only when its child set was non-empty, whether
                        // or not it actually held the child.
                        if (!CollectionUtils.isEmpty(oldParentAp.getMeshConf().getChildApMacs())) {
                            Set<String> oldChildren = oldParentAp.getMeshConf().getChildApMacs();
                            if (oldChildren.contains(childAP.getMac())) {
                                oldChildren.remove(childAP.getMac());
                            }
                            saveAp(oldParentAp);
                        }
                    }
                } finally {
                    oldMeshParentLock.unlock();
                }
            }
        }

        //set the new parent record for the child
        Lock childLock = DeviceLockManager.getLock(childMac);
        // Each AP is locked, re-read and saved separately, and none of these methods holds two of
        // these locks at once, so the order in which different macs are locked cannot make them
        // wait on each other.
        childLock.lock();
        try {
            ApDO apFresh = getApByMac(childMac);
            if (apFresh != null) {
                MeshConfDO meshConfDO = apFresh.getMeshConf();
                // An AP without mesh config gets a new one so the parent mac can be recorded.
                if (meshConfDO == null) {
                    meshConfDO = new MeshConfDO();
                }
                meshConfDO.setParentApMac(parentMac);
                apFresh.setMeshConf(meshConfDO);
                saveAp(apFresh);
            }
        } finally {
            childLock.unlock();
        }

        //add the new child record for the parent
        Lock parentLock = DeviceLockManager.getLock(parentMac);
        parentLock.lock();
        try {
            ApDO apFresh = getApByMac(parentMac);
            if (apFresh != null) {
                MeshConfDO meshConfDO = apFresh.getMeshConf();
                if (meshConfDO == null) {
                    meshConfDO = new MeshConfDO();
                }
                // Adding to the existing set keeps the parent's other children, and a mac already
                // present is not added twice.
                Set<String> children = meshConfDO.getChildApMacs();
                children.add(childMac);
                meshConfDO.setChildApMacs(children);
                apFresh.setMeshConf(meshConfDO);
                saveAp(apFresh);
            }
        } finally {
            parentLock.unlock();
        }

    }

    /**
     * For its children: child.meshConf.parentMac = null;
     * for its parent: parent.meshConf.childApMacs.remove(ap);
     * for the ap itself: ap.meshConf = new MeshConf().
     *
     * @param apDO the ap
     */
    @Override
    public void deleteMeshConf(ApDO apDO) {
        // The passed object's mesh config, not the stored one, decides which children and which
        // parent are unlinked.
        if (apDO == null || apDO.getMeshConf() == null) {
            return;
        }
        log.debug("deleteMeshConf {}", apDO.getMac());

        //for the children of this AP
        if (!CollectionUtils.isEmpty(apDO.getMeshConf().getChildApMacs())) {
            for (String childmac : apDO.getMeshConf().getChildApMacs()) {
                Lock childLock = DeviceLockManager.getLock(childmac);
                childLock.lock();
                try {
                    ApDO apFresh = getApByMac(childmac);
                    if (apFresh != null) {
                        MeshConfDO meshConfDO = apFresh.getMeshConf();
                        // A child is cleared only if it still names this AP as parent, so a child
                        // that has since moved to another parent is left alone.
                        if (meshConfDO != null
                                && !StringUtil.isEmpty(meshConfDO.getParentApMac())
                                && meshConfDO.getParentApMac().equals(apDO.getMac())) {
                            meshConfDO.setParentApMac(null);
                            apFresh.setMeshConf(meshConfDO);
                            saveAp(apFresh);
                        }
                    }
                } finally {
                    childLock.unlock();
                }
            }
        }
        //for the parent of this AP
        if (!StringUtil.isEmpty(apDO.getMeshConf().getParentApMac())) {
            Lock parentLock = DeviceLockManager.getLock(apDO.getMeshConf().getParentApMac());
            parentLock.lock();
            try {
                ApDO parentAPFresh = getApByMac(apDO.getMeshConf().getParentApMac());
                if (parentAPFresh != null) {
                    MeshConfDO meshConfDO = parentAPFresh.getMeshConf();
                    if (meshConfDO != null) {
                        Set<String> children = meshConfDO.getChildApMacs();
                        // The parent is saved only when it actually listed this AP.
                        if (children != null && children.contains(apDO.getMac())) {
                            children.remove(apDO.getMac());
                            meshConfDO.setChildApMacs(children);
                            parentAPFresh.setMeshConf(meshConfDO);
                            saveAp(parentAPFresh);
                        }
                    }
                }
            } finally {
                parentLock.unlock();
            }
        }
        //For the AP self
        Lock selfLock = DeviceLockManager.getLock(apDO.getMac());
        selfLock.lock();
        try {
            ApDO apFresh = getApByMac(apDO.getMac());
            if (apFresh != null) {
                // Replaced with an empty config rather than set to null, so later getMeshConf() !=
                // null checks on this AP still pass.
                apFresh.setMeshConf(new MeshConfDO());
                saveAp(apFresh);
            }
        } finally {
            selfLock.unlock();
        }
    }

    /**
     * Remove the parent from the child and remove the child from the parent.
     *
     * @param childMac  the child ap mac
     * @param parentMac the parent ap mac
     */
    @Override
    public void unbindMeshRelation(String childMac, String parentMac) {
        log.info("deleteRelationship- parentMac: {} childMac: {}", parentMac, childMac);
        //clear the parent on the child node
        Lock childLock = DeviceLockManager.getLock(childMac);
        // The two sides are handled independently: the parent's child set is cleaned even if the
        // child no longer names this parent, and a missing AP just skips its step.
        childLock.lock();
        try {
            ApDO apFresh = getApByMac(childMac);
            if (apFresh != null) {
                MeshConfDO meshConfDO = apFresh.getMeshConf();
                if (meshConfDO != null
                        && !StringUtil.isEmpty(meshConfDO.getParentApMac())
                        && meshConfDO.getParentApMac().trim().equals(parentMac.trim())) {
                    meshConfDO.setParentApMac(null);
                    apFresh.setMeshConf(meshConfDO);
                    saveAp(apFresh);
                }
            }
        } finally {
            childLock.unlock();
        }
        //remove the child from the parent node
        Lock parentLock = DeviceLockManager.getLock(parentMac);
        parentLock.lock();
        try {
            ApDO parentApFresh = getApByMac(parentMac);
            if (parentApFresh != null) {
                MeshConfDO meshConfDO = parentApFresh.getMeshConf();
                if (meshConfDO != null) {
                    Set<String> children = meshConfDO.getChildApMacs();
                    if (children != null && children.contains(childMac)) {
                        children.remove(childMac);
                        meshConfDO.setChildApMacs(children);
                        parentApFresh.setMeshConf(meshConfDO);
                        saveAp(parentApFresh);
                    }
                }
            }
        } finally {
            parentLock.unlock();
        }
    }

    @Override
    public String getMeshParentMac(String mac) {
        // Null when the AP or its mesh config is missing; otherwise the stored parent is returned
        // as is, which may itself be null or empty.
        ApDO ap = getApByMac(mac);
        if (ap != null && ap.getMeshConf() != null) {
            return ap.getMeshConf().getParentApMac();
        }
        return null;
    }

    @Override
    public int getMeshChildCount(String mac) {
        ApDO ap = getApByMac(mac);
        // Zero covers a missing AP, a missing mesh config and a null or empty child set.
        if (ap != null && ap.getMeshConf() != null && !CollectionUtils.isEmpty(ap.getMeshConf().getChildApMacs())) {
            return ap.getMeshConf().getChildApMacs().size();
        }
        return 0;
    }

    @Override
    public int getMeshHopCount(String mac) {
        int hop = 0;
        if (!StringUtil.isEmpty(mac)) {
            ApDO apDO = getApByMac(mac);
            // Example of the visited guard: wireless A with parent B and wireless B with parent A
            // counts A, then B, then stops when A comes round again, giving 2; an empty mac gives
            // 0 without any read.
            Set<String> visited = new HashSet<>();
            // Counts wireless uplinks walked toward the root, stopping at a wired AP, a missing AP,
            // an AP without a parent or an AP already counted. Example: wireless A, whose parent is
            // wireless B, whose parent is a wired root, gives 2.
            while (apDO != null && apDO.getWirelessLinked() && apDO.getMeshConf() != null && !StringUtil.isEmpty(apDO.getMeshConf().getParentApMac())
                    && visited.add(apDO.getMac())) {
                hop++;
                apDO = getApByMac(apDO.getMeshConf().getParentApMac());
            }
        }
        return hop;
    }

    @Override
    public String getApSite(String apMac) {
        // Null when no AP-typed record matches the mac.
        ApDO apDO = getApByMac(apMac);
        if (apDO != null) {
            return apDO.getSite();
        }
        return null;
    }

    @Override
    public List<String> getChannelLimitApMacs(String siteName) {
        // Delegates entirely to the repository's channel-limit query for the site.
        return apRepository.getChannelLimitAps(siteName);
    }

    @Override
    public String getValidParentMac(String mac) {
        // A parent counts as valid only when the link is stored on both sides: the AP names it and
        // the parent's child set holds the AP's mac. Example: A names B but B lists only C, so the
        // warning is logged and null returned.
        ApDO ap = getApByMac(mac);
        if (ap != null && ap.getMeshConf() != null) {
            String parent = ap.getMeshConf().getParentApMac();
            if (!StringUtil.isEmpty(parent)) {
                ApDO parentAp = getApByMac(parent);
                Set<String> childSet = null;
                if (parentAp != null && parentAp.getMeshConf() != null) {
                    childSet = parentAp.getMeshConf().getChildApMacs();
                }
                if (!CollectionUtils.isEmpty(childSet)) {
                    if (childSet.contains(mac)) {
                        return parent;
                    }
                }
                log.warn("child[mac={},meshconf.parent={}] is not match parent[mac={},meshconf.child={}]",
                        mac, parent, parent, childSet);
                return null;
            }
            // With no parent recorded, the stored null or empty value is returned unchanged rather
            // than turned into null.
            return parent;
        }

        return null;
    }
}
