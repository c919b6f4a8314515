/*
 * Holds the devices found by discovery, keyed by MAC, and the JavaFX rows that show them.
 * putDevice merges each new report into the stored model under a class lock, keeping the user's
 * selection and protecting finished or advanced states from stale reports. Row changes go through
 * Platform.runLater so the observable table list is changed only on the FX thread. Settings per
 * MAC live in a separate concurrent map, and one placeholder blank row is built when the class
 * loads.
 */
package com.jaltatia.omada.discovery.context;

import com.jaltatia.omada.discovery.constant.DiscoveryConstants;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DeviceContextRegistry {
    private static final Map<String, DeviceModel> devices = new ConcurrentHashMap<>();

    /**
     * Changed only inside runLater tasks here, so listeners bound to it run on the FX thread.
     */
    private static final ObservableList<DeviceModel> deviceRows = FXCollections.observableArrayList();

    private static final Map<String, DeviceSetting> settings = new ConcurrentHashMap<>();

    private static final ObservableList<DeviceModel> blankRows = FXCollections.observableArrayList();

    static{
        initBlankRow();
    }

    private DeviceContextRegistry() {
    }

    /**
     * Synchronized with removeDevice and updateSelection so the check of the old entry and the
     * write happen as one step. The selection is copied first, so a replacing model keeps the
     * user's choice in every branch.
     */
    public synchronized static void putDevice(String mac, DeviceModel deviceModel) {
        if(devices.containsKey(mac)){
            DeviceModel oldModel = getDevice(mac);
            deviceModel.setSelected(oldModel.getSelected());
            // A report of an adoption in progress always replaces the old entry.
            if(deviceModel.isAdopting()){
                devices.put(mac,deviceModel);
            }
            else if(oldModel.isStatusFinished()){
                if(Objects.equals(oldModel.getStatus(),DeviceStatus.SETTING_SUCCEED.getName())){
                    oldModel.setReachable(true);
                }
                oldModel.setControllerId(deviceModel.getControllerId());
                oldModel.setIp(deviceModel.getIp());
                oldModel.setModel(deviceModel.getModel());
                oldModel.setVersion(deviceModel.getVersion());
                oldModel.setMac(deviceModel.getMac());
                oldModel.setConfigVersion(deviceModel.getConfigVersion());
            }else{
                // status is still pending
                if(!oldModel.isPending() && deviceModel.isPending()){
                    return;
                }
                devices.put(mac, deviceModel);
            }
        }
        else{
            devices.put(mac, deviceModel);
        }
    }

    public synchronized static DeviceModel removeDevice(String mac) {
        return devices.remove(mac);
    }

    /**
     * Copies only the selected flag; a MAC not in the map is ignored.
     */
    public synchronized static void updateSelection(DeviceModel device){
        String mac = device.getMac();
        if(!devices.containsKey(mac)){
            return;
        }
        devices.get(mac).setSelected(device.getSelected());
    }

    /**
     * Returns the live map, so writes through it skip the merge rules of putDevice.
     */
    public static Map<String, DeviceModel> getDevices() {
        return devices;
    }

    public static DeviceModel getDevice(String mac) {
        return devices.get(mac);
    }

    public static ObservableList<DeviceModel> getBlankRows(){
        return blankRows;
    }

    public static ObservableList<DeviceModel> getDeviceRows() {
        return deviceRows;
    }

    /**
     * Replaces the row with the same MAC in place, keeping its position, or appends it; the change
     * happens later on the FX thread, not before this returns.
     */
    public static void addOrUpdateRow(DeviceModel device) {
        Platform.runLater(() -> {
            ListIterator<DeviceModel> deviceRowIterator = deviceRows.listIterator();
            while(deviceRowIterator.hasNext()){
                DeviceModel existingRow = deviceRowIterator.next();
                if(existingRow.getMac().equals(device.getMac())){
                    deviceRowIterator.set(device);
                    return;
                }
            }
            deviceRows.add(device);
        });
    }

    /**
     * Removes the first row with the same MAC, if any, on the FX thread.
     */
    public static void removeRow(DeviceModel device) {
        Platform.runLater(() -> {
            Iterator<DeviceModel> deviceRowIterator = deviceRows.iterator();
            while(deviceRowIterator.hasNext()){
                DeviceModel existingRow = deviceRowIterator.next();
                if(existingRow.getMac().equals(device.getMac())){
                    deviceRowIterator.remove();
                    return;
                }
            }
        });
    }

    public static void putSetting(String mac, DeviceSetting deviceSetting) {
        DeviceContextRegistry.settings.put(mac, deviceSetting);
    }

    public static void removeSetting(String mac) {
        DeviceContextRegistry.settings.remove(mac);
    }

    public static DeviceSetting getSetting(String mac) {
        return DeviceContextRegistry.settings.get(mac);
    }

    /**
     * Every shown text field is set to the empty text and the row is unselected.
     */
    private static void initBlankRow(){
        DeviceModel blankRow = new DeviceModel(DiscoveryConstants.EMPTY_TEXT,null);
        blankRow.setIp(DiscoveryConstants.EMPTY_TEXT);
        blankRow.setModel(DiscoveryConstants.EMPTY_TEXT);
        blankRow.setVersion(DiscoveryConstants.EMPTY_TEXT);
        blankRow.setStatus(DiscoveryConstants.EMPTY_TEXT);
        blankRow.setSettingButton(DiscoveryConstants.EMPTY_TEXT);
        blankRow.setSelected(false);
        blankRows.add(blankRow);
    }

}
