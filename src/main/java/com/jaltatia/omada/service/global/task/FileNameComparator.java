package com.jaltatia.omada.service.global.task;

import java.io.File;
import java.util.Comparator;

/**
 * For comparing files in alphabetical order. DbRolling file names are in ascending
 * alphabetical order naturally.
 */
final class FileNameComparator implements Comparator {
    /**
     * This is a case-sensitive String order. For the fixed-width timestamp suffix it matches
     * chronological order.
     */
    public int compareNames(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Any element that is not a File throws ClassCastException.
        return compareNames((File) o1, (File) o2);
    }
}
