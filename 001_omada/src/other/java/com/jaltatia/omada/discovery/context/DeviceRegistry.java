/*
 * Keeps process-wide device state in static members: a concurrent map of device models keyed by
 * MAC, a JavaFX observable list for display, a concurrent map of per-MAC settings, and a one-entry
 * list holding a placeholder model built at class load. updateDevice merges each incoming model
 * into the map under the class lock and uses the stored and new statuses to decide whether the new
 * model may replace the stored one. The view list is changed separately, and only inside
 * Platform.runLater tasks, so the map and the view can differ until the queued task runs.
 */
package com.jaltatia.omada.discovery.context;

import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DeviceRegistry {
    /**
     * Keyed by MAC; getDevices returns this same map, so callers read and change live state rather
     * than a snapshot.
     */
    private static final Map<String, DeviceModel> devices = new ConcurrentHashMap<>();
    /**
     * This class changes it only inside Platform.runLater tasks, so those edits happen on the FX
     * application thread.
     */
    private static final ObservableList<DeviceModel> devicesView = FXCollections.observableArrayList();
    private static final Map<String, DeviceSetting> settings = new ConcurrentHashMap<>();
    /**
     * Holds the single placeholder model that initDefaults builds when the class loads.
     */
    private static final ObservableList<DeviceModel> defaultDevices = FXCollections.observableArrayList();

    static {
        initDefaults();
    }

    private DeviceRegistry() {
    }

    /**
     * Example: the stored model is neither pending nor finished, and the new model is pending and
     * not adopting, so the call returns and the stored model stays. A MAC seen for the first time
     * is stored with no checks.
     */
    public synchronized static void updateDevice(String mac, DeviceModel newDeviceModel) {
        if (devices.containsKey(mac)) {
            // keep the selection of the already known device
            newDeviceModel.setSelected(devices.get(mac).getSelected());
            if (newDeviceModel.isAdopting() && !getDevice(mac).isConfiguring()) {
                // an adopting model replaces the stored one unless it is being configured
                devices.put(mac, newDeviceModel);
            } else {
                if (!getDevice(mac).isStatusFinished()) {
                    // a pending model must not overwrite a device that has left the pending state
                    if (!getDevice(mac).isPending() && newDeviceModel.isPending()) {
                        return;
                    }
                    devices.put(mac, newDeviceModel);
                } else {
                    // finished devices are only updated when the setting succeeded
                    if (getDevice(mac).getStatus() == DeviceStatus.SETTING_SUCCEED.getName()) {
                        // keep the SETTING_SUCCEED status
                        newDeviceModel.setStatus(DeviceStatus.SETTING_SUCCEED.getName());

                        // For any other finished status, the stored model is kept and the new
                        // model is dropped.
                        devices.put(mac, newDeviceModel);
                    }
                }
            }
        } else{
            devices.put(mac, newDeviceModel);
        }
    }

    public synchronized static DeviceModel removeDevice(String mac) {
        return devices.remove(mac);
    }

    /**
     * Only the selected flag is copied onto the stored model; a MAC that is not in the map is
     * ignored.
     */
    public static synchronized void updateSelection(DeviceModel newModel) {
        String mac = newModel.getMac();
        if (!devices.containsKey(mac)) {
            return;
        }
        // selected changed
        devices.get(mac).setSelected(newModel.getSelected());
    }

    public static Map<String, DeviceModel> getDevices() {
        return devices;
    }

    public static DeviceModel getDevice(String mac) {
        return devices.get(mac);
    }

    public static ObservableList<DeviceModel> getDefaultDevices() {
        return defaultDevices;
    }

    public static ObservableList<DeviceModel> getDevicesView() {
        return devicesView;
    }

    /**
     * The map is not touched. The view changes only when the queued FX task runs, which replaces
     * the first entry with the same MAC or else appends the model.
     */
    public static void addDeviceToView(final DeviceModel newDeviceModel) {
        Platform.runLater(() -> {
            for (final ListIterator<DeviceModel> iter = devicesView.listIterator(); iter.hasNext();) {
                final DeviceModel model = iter.next();
                if (model.getMac().equals(newDeviceModel.getMac())) {
                    // replace the existing entry
                    iter.set(newDeviceModel);
                    return;
                }
            }
            // not in the view yet
            devicesView.add(newDeviceModel);
        });
    }

    /**
     * Only the argument's MAC is used. The FX task removes the first view entry with that MAC, and
     * if none matches the view stays unchanged.
     */
    public static void removeDeviceFromView(final DeviceModel newDeviceModel) {
        Platform.runLater(() -> {
            // remove from devicesView
            for (final Iterator<DeviceModel> iter = devicesView.iterator(); iter.hasNext();) {

                final DeviceModel model = iter.next();
                if (model.getMac().equals(newDeviceModel.getMac())) {
                    iter.remove();
                    return;
                }
            }
        });
    }

    public static void putSetting(String mac, DeviceSetting dSetting) {
        settings.put(mac, dSetting);
    }

    public static void removeSetting(String mac) {
        settings.remove(mac);
    }

    public static DeviceSetting getSetting(String mac) {
        return settings.get(mac);
    }

    private static void initDefaults() {
        DeviceModel dm = new DeviceModel("", null);
        dm.setIp("");
        dm.setModel("");
        dm.setVersion("");
        dm.setStatus("");
        dm.setSettingButton("");
        dm.setSelected(false);
        defaultDevices.add(dm);
    }
}
