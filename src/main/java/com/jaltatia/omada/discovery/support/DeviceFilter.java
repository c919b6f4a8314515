/*
 * Filters the registry's device rows by a keyword and remembers the last keyword used. The caller
 * can then use isKeywordChanged to tell whether a new search differs from the one already shown.
 */
package com.jaltatia.omada.discovery.support;

import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;

import java.util.Locale;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Filters the device inventory by a search keyword.
 */
public class DeviceFilter {
    /** Cached keyword from the last filter run. */
    private static String keyword = "";

    public static String getKeyword() {
        return keyword;
    }

    public static void setKeyword(String keyword) {
        DeviceFilter.keyword = keyword;
    }

    public static boolean isKeywordChanged(String curKeyword) {
        // curKeyword must not be null, since equals is called on it.
        return !curKeyword.equals(keyword);
    }

    private DeviceFilter() {
        // Utility class with static methods.
    }

    /**
     * Filters the device view using the provided keyword.
     */
    public static ObservableList<DeviceModel> filterDevices(String keyword) {
        ObservableList<DeviceModel> devices = DeviceContextRegistry.getDeviceRows();
        ObservableList<DeviceModel> filtered;
        // With no keyword, the result is a new list holding every row.
        if (keyword == null || keyword == "") {
            filtered = FXCollections.observableArrayList(devices);
        } else {
            filtered = FXCollections.observableArrayList();
            if (!devices.isEmpty()) {
                for (int i = 0; i < devices.size(); i++) {
                    DeviceModel device = devices.get(i);
                    // A device matches when the keyword appears, ignoring case, anywhere in its
                    // MAC, IP or status. For example, "ab" matches MAC "AA:BB:AB:…".
                    if (device.getMac().toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT))>-1
                    || device.getIp().toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT))>-1
                    || device.getStatus().toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT))>-1 ) {
                        filtered.add(device);
                    }
                }
            }
        }
        // The keyword is stored after filtering, so a null keyword is also remembered.
        setKeyword(keyword);
        return filtered;
    }
}
