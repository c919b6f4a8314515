/*
 * Keeps the global state of a batch run in static fields: devices in the batch keyed by MAC, a
 * running flag, a numeric progress, and two observable texts for the output log and the progress
 * counter. Workers add and remove devices, append result lines through logBatchOutput, and report
 * position through updateProgress. Sending the end marker to appendOutput or setProgressText
 * clears that text. resetRunningIfEmpty clears the running flag once the device map has emptied.
 * getLock hands out one shared monitor for callers that must coordinate.
 */
package com.jaltatia.omada.discovery.context;

import com.jaltatia.omada.discovery.constant.DiscoveryConstants;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.i18n.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.springframework.util.CollectionUtils;

public class BatchContext {

    private BatchContext() {
    }

    /**
     * A concurrent map, so the scans below can run while other threads put or remove devices
     * without a ConcurrentModificationException.
     */
    private static final Map<String, DeviceModel> devices = new ConcurrentHashMap<>();
    private static volatile int progress = 0;

    public static volatile BooleanProperty batchRunning = new SimpleBooleanProperty(false);

    public static final StringProperty outputText = new SimpleStringProperty();

    public static final StringProperty progressText = new SimpleStringProperty();

    private static final Object lock = new Object();

    public static Map<String, DeviceModel> getDevices() {
        return devices;
    }

    /**
     * Returns a new list, empty when no device failed; the scan is weakly consistent and may miss
     * devices added during it.
     */
    public static List<DeviceModel> getAdoptFailedDevices() {
        List<DeviceModel> adoptFailedDevices = new ArrayList<>();
        Iterator<Map.Entry<String, DeviceModel>> it = getDevices().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DeviceModel> entry = it.next();
            if (entry.getValue().isAdoptFailed()) {
                adoptFailedDevices.add(entry.getValue());
            }
        }
        return adoptFailedDevices;
    }

    /**
     * Same scan as getAdoptFailedDevices but collects the MAC keys instead of the models.
     */
    public static List<String> getAdoptFailedMacs() {
        List<String> adoptFailedMacs = new ArrayList<>();
        Iterator<Map.Entry<String, DeviceModel>> it = getDevices().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DeviceModel> entry = it.next();
            if (entry.getValue().isAdoptFailed()) {
                adoptFailedMacs.add(entry.getKey());
            }
        }
        return adoptFailedMacs;
    }

    public static void putDevice(String mac, DeviceModel deviceModel) {
        devices.put(mac, deviceModel);
    }

    public static void removeDevice(String mac) {
        devices.remove(mac);
    }

    public static DeviceModel getDevice(String mac) {
        return devices.get(mac);
    }

    /**
     * content must be non-null because it is compared with equals. Locking on the property makes
     * the read-then-set atomic, so concurrent appenders cannot drop each other's lines. A null or
     * empty current value takes content as is; otherwise a newline joins them, so "a" plus "b"
     * gives "a\nb".
     */
    public static void appendOutput(String content) {
        StringBuilder stringBuilder = new StringBuilder();
        synchronized (outputText) {
            if (content.equals(DiscoveryConstants.END_MARKER)) {
                outputText.setValue(DiscoveryConstants.EMPTY_TEXT);
                return;
            }
            if (outputText.getValue() != null) {
                if (outputText.getValue().equals(DiscoveryConstants.EMPTY_TEXT)) {
                    stringBuilder.append(content);
                } else {
                    stringBuilder.append(outputText.getValue()).append("\n").append(content);
                }
            } else {
                stringBuilder.append(content);
            }
            outputText.setValue(stringBuilder.toString());
        }
    }

    /**
     * text must be non-null; the end marker empties the counter instead of showing the word.
     */
    public static void setProgressText(String text) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(text);
        synchronized (progressText) {
            if (text.equals(DiscoveryConstants.END_MARKER)) {
                progressText.setValue(DiscoveryConstants.EMPTY_TEXT);
                return;
            }
            progressText.setValue(stringBuilder.toString());
        }
    }

    /**
     * Builds one log line as the localized label, a space, the config name, ": " and the result,
     * then appends it.
     */
    public static void logBatchOutput(String configName, String resultMsg) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Messages.localize("batch.output.config"))
                .append(" ")
                .append(configName)
                .append(": ")
                .append(resultMsg);
        appendOutput(stringBuilder.toString());
    }

    public static void updateProgress(int batchSize, int i) {
        StringBuilder stringBuilder = new StringBuilder();
        // i counts down: with batchSize 10, i = 10 shows "1/10" and i = 1 shows "10/10".
        stringBuilder.append(batchSize - i + 1).append("/").append(batchSize);
        setProgressText(stringBuilder.toString());
    }

    public static int getProgress() {
        return progress;
    }

    public static void setProgress(int progress) {
        BatchContext.progress = progress;
    }

    public static boolean isBatchRunning() {
        return batchRunning.get();
    }

    public static void setBatchRunning(boolean running) {
        batchRunning.set(running);
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * CollectionUtils.isEmpty is true for a null or empty map, so the flag clears only after the
     * last device is removed.
     */
    public static void resetRunningIfEmpty() {
        if (CollectionUtils.isEmpty(devices)) {
            BatchContext.setBatchRunning(false);
        }
    }
}
