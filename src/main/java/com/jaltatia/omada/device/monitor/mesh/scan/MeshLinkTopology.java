/*
 * Keeps an in-memory mesh tree in a static map from AP mac to a MeshLinkInfoBO holding its parent
 * mac and child set. Each link is stored on both ends, so add and remove calls update the parent's
 * child set and the child's parent field together. addChild caps a parent at four children.
 * detachFromParent finds the parent from the child's own record, and removeSubtree cuts an AP off
 * from its parent and its direct children.
 */
package com.jaltatia.omada.device.monitor.mesh.scan;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.mesh.bo.MeshLinkInfoBO;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.CollectionUtils;

public class MeshLinkTopology {

    private MeshLinkTopology() {
    }
    public static final Object lock = new Object();

    private static ConcurrentHashMap<String, MeshLinkInfoBO> links = new ConcurrentHashMap<>();

    /**
     * Links child under parent; a parent holds at most 4 children.
     */
    public static boolean addChild(String child, String parent) {
        // A parent with no record yet gets a fresh one, which is stored only if the cap check
        // below passes.
        MeshLinkInfoBO link = links.get(parent);
        Set<String> children;
        if (link == null) {
            link = new MeshLinkInfoBO();
        }
        children = link.getChildMacs();
        if (children == null) {
            children = new HashSet<>();
        }
        // With four children already, any add is refused, even re-adding a child already in the
        // set.
        if (!CollectionUtils.isEmpty(children) && children.size() >= 4) {
            return false;
        }
        children.add(child);
        link.setChildMacs(children);
        links.put(parent, link);
        MeshLinkInfoBO childLink = links.get(child);
        if (childLink == null) {
            childLink = new MeshLinkInfoBO();
        }
        childLink.setParentApMac(parent);
        links.put(child, childLink);
        return true;
    }

    public static MeshLinkInfoBO getLinkInfo(String child) {
        return links.get(child);
    }

    /**
     * Always returns true. A side without a record is skipped by computeIfPresent.
     */
    public static boolean removeChild(String child, String parent) {
        links.computeIfPresent(parent, (k, v) -> {
            Set<String> children = v.getChildMacs();
            if (children != null) {
                children.remove(child);
            }
            v.setChildMacs(children);
            return v;
        });

        links.computeIfPresent(child, (k, v) -> {
            v.setParentApMac(null);
            return v;
        });

        return true;
    }

    public static boolean detachFromParent(String child) {
        MeshLinkInfoBO link = links.get(child);
        // Returns false when the child is unknown or has no parent, so callers can tell whether a
        // link was cut.
        if (link == null || StringUtil.isEmpty(link.getParentApMac())) {
            return false;
        }
        String parent = link.getParentApMac();
        links.computeIfPresent(parent, (k, v) -> {
            Set<String> children = v.getChildMacs();
            if (children != null) {
                children.remove(child);
            }
            v.setChildMacs(children);
            return v;
        });
        links.computeIfPresent(child, (k, v) -> {
            v.setParentApMac(null);
            return v;
        });
        return true;
    }

    public static void removeSubtree(String apMac) {
        MeshLinkInfoBO link = links.get(apMac);
        if (link == null) {
            return;
        }
        // Only direct children are detached, and their own children keep their links to them.
        if (!CollectionUtils.isEmpty(link.getChildMacs())) {
            // iterate a copy, detaching removes entries from the child set
            for (String child : new HashSet<>(link.getChildMacs())) {
                if (child == null) {
                    continue;
                }
                detachFromParent(child);
            }
        }
        if (link.getParentApMac() != null) {
            removeChild(apMac, link.getParentApMac());
        }
    }
}
