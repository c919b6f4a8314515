/*
 * Holds a disk's name and storage figures; ordering, equality and hashing all use the name alone,
 * so sorted lists follow String order of names and sets keep one entry per name.
 */
package com.jaltatia.omada.cloud.hwc.constant;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import lombok.Getter;
import lombok.Setter;

import java.util.Objects;

/**
 * Disk snapshot listed in the HWC entry.
 */
@KeepClass
public class DiskCondition implements Comparable<DiskCondition> {

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private Double totalStorage;

    @Getter
    @Setter
    private Double usedStorage;

    /**
     * Both this name and the other's must be non-null, since compareTo and equals dereference
     * them.
     */
    @Override
    public int compareTo(DiskCondition diskCondition) {
        return name.compareTo(diskCondition.getName());
    }

    // Disks are identified by name only
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DiskCondition && ((DiskCondition) obj).getName().equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

}
