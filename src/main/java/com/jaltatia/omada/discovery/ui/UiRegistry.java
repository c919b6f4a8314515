/*
 * Static lookup of the window's shared UI objects, so panes and controllers can reach each other
 * without passing references. Each entry is filled by the constructor of the object it holds:
 * RootPane sets the root, main layout, dimmer and message pane, while DiscoveryPane,
 * BatchSettingPane and SettingPane register themselves. A getter returns null until that
 * constructor has run.
 */
package com.jaltatia.omada.discovery.ui;

import com.jaltatia.omada.discovery.ui.pane.BatchSettingPane;
import com.jaltatia.omada.discovery.ui.pane.DiscoveryPane;
import com.jaltatia.omada.discovery.ui.pane.MsgPane;
import com.jaltatia.omada.discovery.ui.pane.SettingPane;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UiRegistry {

    private static RootPane rootPane;
    private static MainLayout mainLayout;
    private static ModalDimmer modalDimmer;
    private static MsgPane msgPane;
    private static DiscoveryPane discoveryPane;
    /**
     * Setting pages keyed by device MAC address, as SettingPane registers them; as a
     * ConcurrentHashMap it rejects null keys and values.
     */
    private static Map<String, SettingPane> settingPages = new ConcurrentHashMap<>();
    private static BatchSettingPane batchSettingPane;

    private UiRegistry() {
    }

    public static MainLayout getMainLayout() {
        return mainLayout;
    }

    public static void setMainLayout(MainLayout theMainLayout) {
        mainLayout = theMainLayout;
    }

    public static ModalDimmer getModalDimmer() {
        return modalDimmer;
    }

    public static void setModalDimmer(ModalDimmer theModalDimmer) {
        modalDimmer = theModalDimmer;
    }

    public static RootPane getRootPane() {
        return rootPane;
    }

    public static void setRootPane(RootPane rootPane) {
        UiRegistry.rootPane = rootPane;
    }

    public static DiscoveryPane getDiscoveryPane() {
        return discoveryPane;
    }

    public static void setDiscoveryPane(DiscoveryPane discoveryPane) {
        UiRegistry.discoveryPane = discoveryPane;
    }

    public static void registerSettingPage(String id, SettingPane settingPane) {
        // A second page for the same id replaces the first.
        settingPages.put(id, settingPane);
    }
    
    public static void removeSettingPage(String id) {
        settingPages.remove(id);
    }

    public static SettingPane getSettingPage(String id) {
        return settingPages.get(id);
    }

    public static Map<String, SettingPane> getSettingPages() {
        // Returns the live map, so changes made through it affect the registry.
        return settingPages;
    }

    public static void setSettingPages(Map<String, SettingPane> settingPages) {
        // Replaces the whole map, and later lookups use the new map.
        UiRegistry.settingPages = settingPages;
    }

    public static BatchSettingPane getBatchSettingPane() {
        return batchSettingPane;
    }

    public static void setBatchSettingPane(BatchSettingPane batchSettingPane) {
        UiRegistry.batchSettingPane = batchSettingPane;
    }

    public static MsgPane getMsgPane() {
        return msgPane;
    }

    public static void setMsgPane(MsgPane msgPane) {
        UiRegistry.msgPane = msgPane;
    }
}
