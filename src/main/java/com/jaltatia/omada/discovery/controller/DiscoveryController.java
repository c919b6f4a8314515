/*
 * Backs the discovery page: a table of DeviceModel rows filtered by a search keyword.
 * configureDeviceTable and searchDevices fetch rows from DeviceFilter, then refreshTableItems
 * either shows them or swaps in placeholder blank rows with a different node id.
 * adjustColumnWidths binds each column width to the table width, using separate offsets for when
 * the predicted row height exceeds the table height. The toolbar handlers open single or batch
 * setting dialogs and toggle selection for every shown row, keeping the DeviceContextRegistry
 * copies in step.
 */
package com.jaltatia.omada.discovery.controller;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.ui.MsgDialog;
import com.jaltatia.omada.discovery.ui.UiRegistry;
import com.jaltatia.omada.discovery.ui.pane.BatchSettingPane;
import com.jaltatia.omada.discovery.ui.pane.SettingPane;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.support.DeviceFilter;
import com.jaltatia.omada.discovery.support.UiNodes;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.springframework.util.CollectionUtils;

@KeepClass
public class DiscoveryController implements PageLifecycle {

    /**
     * Pixel sizes used only by calculateIsVertical to estimate the total row height.
     */
    private static final int TABLE_HEADER_HEIGHT = 26;

    private static final int TABLE_CELL_HEIGHT = 32;

    @FXML
    TableView<DeviceModel> deviceTable;

    @FXML
    private TableColumn<DeviceModel, Object> colSel;

    @FXML
    private TableColumn<DeviceModel, String> colMac;
    @FXML
    private TableColumn<DeviceModel, String> colIp;
    @FXML
    private TableColumn<DeviceModel, String> colModel;
    @FXML
    private TableColumn<DeviceModel, String> colVersion;
    @FXML
    private TableColumn<DeviceModel, String> colStatus;
    @FXML
    private TableColumn<DeviceModel, String> colSetting;

    @FXML
    private Button selectAll;

    @FXML
    private Button batchSetting;

    @FXML
    private Label totalDevice;

    @FXML
    private TitledPane discoveryTitledPane;

    @FXML
    private TextField searcher;

    @FXML
    private Button searchBtn;

    /**
     * The rows from the latest filter; refreshTableItems reads it, so it must be assigned before
     * that call.
     */
    ObservableList<DeviceModel> content;

    @Override
    public void onCreate() {
        discoveryTitledPane.setId("page-discovery");

        initTable();

        searcher.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.ENTER) {
                searchDevices(searcher.getText().trim());
            }
        });
    }

    private void initTable() {
        deviceTable.setId("discovery-table");
        deviceTable.setPlaceholder(new Label(""));

        colSel.setCellValueFactory(new PropertyValueFactory<>("selected"));
        colSel.setCellFactory(column -> {
            // Cells receive this controller so they can call back into it.
            SelectCheckBoxCell<DeviceModel, Object> cell = new SelectCheckBoxCell<>(this);
            return cell;
        });

        colMac.setCellValueFactory(new PropertyValueFactory<>("mac"));

        colIp.setCellValueFactory(new PropertyValueFactory<>("ip"));

        colModel.setCellValueFactory(new PropertyValueFactory<>("model"));

        colVersion.setCellValueFactory(new PropertyValueFactory<>("version"));

        colStatus.setCellValueFactory(new PropertyValueFactory<>("status"));

        colSetting.setCellValueFactory(new PropertyValueFactory<>("settingButton"));
        // Each cell gets this controller, which lets the cell reach package-private methods such
        // as openSettingWindow.
        colSetting.setCellFactory(column -> new ManageButtonCell(this));

        // Keeps the table 170 pixels shorter than the discovery pane; the resulting height change
        // re-runs the column sizing below.
        UiRegistry.getDiscoveryPane().heightProperty().addListener((obs, oldVal, newVal) -> {
            double height = newVal.doubleValue() - 170;
            deviceTable.setPrefHeight(height);
        });

        deviceTable.heightProperty().addListener((obs, oldVal, newVal) -> {
            adjustColumnWidths(newVal.doubleValue());
        });

        UiNodes.hideTableHeader(deviceTable);

        configureDeviceTable();
    }

    /**
     * Runs later on the JavaFX thread, so it can be called from any thread; it reapplies the
     * stored keyword rather than the text currently in the search box.
     */
    public void configureDeviceTable() {
        Platform.runLater(() -> {
            content = DeviceFilter.filterDevices(DeviceFilter.getKeyword());

            refreshTableItems();
            totalDevice.setText(Messages.localize("discover.label.totalAp") + content.size());

            adjustColumnWidths(deviceTable.getPrefHeight());
        });
    }

    private void searchDevices(String query) {
        // Skips refiltering when DeviceFilter reports the keyword unchanged, so pressing Enter
        // twice does no work.
        if (DeviceFilter.isKeywordChanged(query)) {
            content = DeviceFilter.filterDevices(query);

            refreshTableItems();
            adjustColumnWidths(deviceTable.getPrefHeight());

            totalDevice.setText(Messages.localize("discover.label.totalAp") + content.size());
        }
    }

    private void refreshTableItems() {
        // An empty result shows registry blank rows under a separate id, which lets the stylesheet
        // tell the empty table apart from a filled one.
        if (content.isEmpty()) {
            deviceTable.setId("null-discovery-table");
            deviceTable.setItems(DeviceContextRegistry.getBlankRows());
        } else {
            deviceTable.setId("discovery-table");
            deviceTable.setItems(content);
        }
    }

    /**
     * Calling bind replaces the previous binding, so this method can run on every resize. Example
     * at width 1000: with a scroll bar, model gets (1000-58)/6.25 = 150.72; without one, it gets
     * (1000-40)/6.25-0.5 = 153.1.
     */
    private void adjustColumnWidths(double prefHeight) {
        boolean isVertical = calculateIsVertical(prefHeight);

        if (isVertical) {
            colMac.prefWidthProperty().bind(deviceTable.widthProperty().subtract(70 - 12).divide(5.555555555555555));
            colIp.prefWidthProperty().bind(deviceTable.widthProperty().subtract(70 - 12).divide(5.88235294117647));
            colModel.prefWidthProperty().bind(deviceTable.widthProperty().subtract(70 - 12).divide(6.25));
            colVersion.prefWidthProperty().bind(deviceTable.widthProperty().subtract(70 - 12).divide(5.2631578947368425));
            colStatus.prefWidthProperty().bind(deviceTable.widthProperty().subtract(70 - 12).divide(7.142857142857142));
            colSetting.prefWidthProperty().bind(deviceTable.widthProperty().subtract(70 - 12).divide(6.25));
        } else {
            colMac.prefWidthProperty().bind(deviceTable.widthProperty().subtract(40).divide(5.555555555555555).subtract(0.5));
            colIp.prefWidthProperty().bind(deviceTable.widthProperty().subtract(40).divide(5.88235294117647).subtract(0.5));
            colModel.prefWidthProperty().bind(deviceTable.widthProperty().subtract(40).divide(6.25).subtract(0.5));
            colVersion.prefWidthProperty().bind(deviceTable.widthProperty().subtract(40).divide(5.2631578947368425).subtract(0.5));
            colStatus.prefWidthProperty().bind(deviceTable.widthProperty().subtract(40).divide(7.142857142857142).subtract(0.5));
            colSetting.prefWidthProperty().bind(deviceTable.widthProperty().subtract(40).divide(6.25).subtract(0.5));
        }
    }

    // True when the rows need more height than given, so a vertical scroll bar takes up width.
    private boolean calculateIsVertical(double prefHeight) {
        if (deviceTable.getItems() == null) {
            return false;
        } else {
            int itemCount = deviceTable.getItems().size();
            // The integer division adds half a pixel per row, rounded down. With 10 items: 10*32 +
            // 26 + 11/2 + 1 = 320+26+5+1 = 352.
            double currentTableHeight = itemCount * TABLE_CELL_HEIGHT + TABLE_HEADER_HEIGHT + (itemCount + 1) / 2 + 1;
            return currentTableHeight > prefHeight;
        }
    }

    /**
     * Opens the dialog for one device over the modal dimmer; that dialog's controller is
     * SettingController.
     */
    void openSettingWindow(DeviceModel device) {
        SettingPane settingPane = new SettingPane(device);
        UiRegistry.getModalDimmer().showDialog(settingPane);
    }

    @FXML
    public void searchDevice(ActionEvent event) {
        searchDevices(searcher.getText().trim());
    }

    @FXML
    public void batchSettingFired(ActionEvent event) {
        boolean ifSelected = false;
        // The loop runs once per row of a fresh filter with the stored keyword but reads rows from
        // the table by index, so it relies on the table showing that same filtered list.
        ObservableList<DeviceModel> filterItems = DeviceFilter.filterDevices(DeviceFilter.getKeyword());
        List<DeviceModel> needConfigDeviceList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(filterItems)) {
            for (int i = 0; i < filterItems.size(); i++) {
                DeviceModel device = deviceTable.getItems().get(i);
                if (device.getSelected()) {
                    needConfigDeviceList.add(device);
                    ifSelected = true;
                }
            }
        }

        if (!ifSelected) {
            MsgDialog.setTitle(Messages.localize("discover.window.title"));
            MsgDialog.show(Messages.localize("g.error.selectAp"));
            return;
        }

        // The new pane is not kept here; the dialog shown is whatever
        // UiRegistry.getBatchSettingPane returns.
        new BatchSettingPane(needConfigDeviceList);
        UiRegistry.getModalDimmer().showDialog(UiRegistry.getBatchSettingPane());
    }

    @FXML
    public void selectAllFired(ActionEvent event) {
        // Stays true when every row is selected or when there are no rows, in which case the
        // clearing branch loops over nothing.
        boolean ifSelected = true;
        ObservableList<DeviceModel> items = deviceTable.getItems();
        if (!CollectionUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                DeviceModel device = deviceTable.getItems().get(i);
                if (!device.getSelected()) {
                    ifSelected = false;
                    break;
                }
            }
        }

        // Selects all rows unless every one is already selected, in which case all are cleared;
        // each change is mirrored on the registry entry with the same MAC.
        if (!ifSelected) {
            for (int i = 0; i < items.size(); i++) {
                final DeviceModel device = deviceTable.getItems().get(i);
                device.setSelected(true);
                DeviceContextRegistry.getDevice(device.getMac()).setSelected(true);
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                final DeviceModel device = deviceTable.getItems().get(i);
                device.setSelected(false);
                DeviceContextRegistry.getDevice(device.getMac()).setSelected(false);
            }
        }
    }

}
