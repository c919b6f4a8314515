/*
 * Drives the device discovery page. onCreate wires the table columns to DeviceModel properties,
 * installs the checkbox and manage-button cells, and schedules the first load of every device onto
 * the JavaFX thread. Searches from the Enter key or the search button replace the shared content
 * list, swap in blank rows when it is empty, update the total label and recompute the column
 * widths. The checkbox cells and the select-all button write selection into both the row models
 * and DeviceContextRegistry. The batch button reads that selection back from a fresh query of all
 * devices, and the manage cell calls back into openSettingWindow for one row.
 */
package com.jaltatia.omada.discovery.controller;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.view.Dialog;
import com.jaltatia.omada.discovery.view.ViewRegistry;
import com.jaltatia.omada.discovery.view.model.BatchSettingRequest;
import com.jaltatia.omada.discovery.view.model.DeviceViewHolder;
import com.jaltatia.omada.discovery.util.Controls;
import com.jaltatia.omada.discovery.util.DeviceQuery;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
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
     * Estimated pixel heights of one row and of the header. Only updateColumnWidths uses them, to
     * guess whether the rows are taller than the table.
     */
    private static final int TABLE_CELL_HEIGHT = 32;
    private static final int TABLE_HEADER_HEIGHT = 26;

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
     * Current result list, replaced whole by each load or search. Its size is what the total label
     * shows, so the label reads 0 while blank placeholder rows are displayed.
     */
    ObservableList<DeviceModel> content;

    /**
     * 初始化，设置各种UI组件
     */
    @Override
    public void onCreate() {
        discoveryTitledPane.setId("page-discovery");
        initTable();
        // Enter in the search field runs the same trimmed search as the search button, so both
        // paths go through searchDevices.
        searcher.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.ENTER) {
                searchDevices(searcher.getText().trim());
            }
        });
    }

    /**
     * refresh data and add listener etc...
     */
    private void initTable() {
        deviceTable.setId("discovery-table");
        deviceTable.setPlaceholder(new Label(""));
        colSel.setCellValueFactory(new PropertyValueFactory<>("selected"));
        // Both cell types hold this controller so they can read deviceTable rows by index when
        // clicked.
        colSel.setCellFactory(column -> new SelectCheckBoxCell<>(this));
        //mac address
        colMac.setCellValueFactory(new PropertyValueFactory<>("mac"));
        //ip address
        colIp.setCellValueFactory(new PropertyValueFactory<>("ip"));
        //model
        colModel.setCellValueFactory(new PropertyValueFactory<>("model"));
        //version
        colVersion.setCellValueFactory(new PropertyValueFactory<>("version"));
        //status
        colStatus.setCellValueFactory(new PropertyValueFactory<>("status"));
        //setting icon
        colSetting.setCellValueFactory(new PropertyValueFactory<>("settingButton"));
        colSetting.setCellFactory(column -> new ManageButtonCell(this));
        // Keeps the table's preferred height 170 pixels below the main window's height, so a
        // 700-pixel stage gives 530. Whenever the table's actual height changes, the listener
        // below recomputes the column widths.
        ViewRegistry.mainStage().heightProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            double d1 = newValue.doubleValue();
            d1 = d1 - 160 - 10;
            deviceTable.setPrefHeight(d1);
        });
        deviceTable.heightProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> updateColumnWidths(newValue.doubleValue()));
        Controls.styleTable(deviceTable);
        configureDeviceTable();
    }

    public void configureDeviceTable() {
        // Deferred with Platform.runLater, so the first query and table fill run on the JavaFX
        // thread after onCreate returns. The widths are then sized against the preferred height.
        Platform.runLater(() -> {
            content = DeviceQuery.search(DeviceQuery.all());
            refreshTableItems();

            totalDevice.setText(Messages.localize("discover.label.totalAp") + content.size());
            updateColumnWidths(deviceTable.getPrefHeight());
        });
    }

    private void searchDevices(String keywords) {
        // A keyword set with no match returns early and leaves the previous content, rows and
        // total untouched.
        if (!DeviceQuery.hasMatch(keywords)) {
            // 忽略不成功的查询
            return;
        }
        content = DeviceQuery.search(keywords);
        refreshTableItems();
        updateColumnWidths(deviceTable.getPrefHeight());
        totalDevice.setText(Messages.localize("discover.label.totalAp") + content.size());
    }

    private void refreshTableItems() {
        // An empty result swaps in the registry's blank rows and a different node id in place of
        // an empty table. The cell classes hide their controls when the MAC or button value is
        // empty.
        if (content.isEmpty()) {
            deviceTable.setId("null-discovery-table");
            deviceTable.setItems(DeviceContextRegistry.getBlankRows());
        } else {
            deviceTable.setId("discovery-table");
            deviceTable.setItems(content);
        }
    }

    /**
     * Update column widths for the given table height
     */
    private void updateColumnWidths(double neighborValue) {
        // Picks a width formula from an estimated content height: 32 per row, 26 for the header,
        // half a pixel per row rounded down by integer division, plus 1. For 10 rows that is 320 +
        // 26 + 5 + 1 = 352, so a height of 300 takes the first branch and 400 the second. With no
        // item list the second branch is used.
        boolean bind;
        if (deviceTable.getItems() == null) {
            bind = false;
        } else {
            int row = deviceTable.getItems().size();
            // true when the rows are taller than the given height
            bind = (TABLE_CELL_HEIGHT * row + TABLE_HEADER_HEIGHT + (row + 1) / 2 + 1) > neighborValue;
        }
        // bind the column widths to the table width
        if (bind) {
            // Both branches subtract a fixed amount from the table width (58 pixels here, 40
            // below) and split the rest among the six columns in shares of 18, 17, 16, 19, 14 and
            // 16 percent, which total 100. Binding again replaces any earlier binding. For an
            // 858-pixel table this branch gives the MAC column (858 - 58) / 5.5556 = 144 pixels.
            colMac.prefWidthProperty().bind(deviceTable.widthProperty().subtract(44 + 7 + 7).divide(5.555555555555555));
            colIp.prefWidthProperty().bind(deviceTable.widthProperty().subtract(44 + 7 + 7).divide(5.88235294117647));
            colModel.prefWidthProperty().bind(deviceTable.widthProperty().subtract(44 + 7 + 7).divide(6.25));
            colVersion.prefWidthProperty().bind(deviceTable.widthProperty().subtract(44 + 7 + 7).divide(5.2631578947368425));
            colStatus.prefWidthProperty().bind(deviceTable.widthProperty().subtract(44 + 7 + 7).divide(7.142857142857142));
            colSetting.prefWidthProperty().bind(deviceTable.widthProperty().subtract(44 + 7 + 7).divide(6.25));
        } else {
            // In this branch only 40 pixels are subtracted, and each column then gives up another
            // half pixel.
            colMac.prefWidthProperty().bind(deviceTable.widthProperty().subtract(24 + 8 + 8).divide(5.555555555555555).subtract(0.5));
            colIp.prefWidthProperty().bind(deviceTable.widthProperty().subtract(24 + 8 + 8).divide(5.88235294117647).subtract(0.5));
            colModel.prefWidthProperty().bind(deviceTable.widthProperty().subtract(24 + 8 + 8).divide(6.25).subtract(0.5));
            colVersion.prefWidthProperty().bind(deviceTable.widthProperty().subtract(24 + 8 + 8).divide(5.2631578947368425).subtract(0.5));
            colStatus.prefWidthProperty().bind(deviceTable.widthProperty().subtract(24 + 8 + 8).divide(7.142857142857142).subtract(0.5));
            colSetting.prefWidthProperty().bind(deviceTable.widthProperty().subtract(24 + 8 + 8).divide(6.25).subtract(0.5));
        }
    }

    /**
     * Wraps the clicked row in a DeviceViewHolder and opens the per-device setting view through
     * the navigator.
     */
    void openSettingWindow(DeviceModel modelRow) {
        DeviceViewHolder deviceViewHolder = new DeviceViewHolder(modelRow);
        ViewRegistry.navigator().open(deviceViewHolder);
    }

    @FXML
    public void searchDevice(ActionEvent event) {
        searchDevices(searcher.getText().trim());
    }

    @FXML
    public void batchSettingFired(ActionEvent event) {
        boolean isSelected = false;
        // Selection is read from a fresh query of all devices, not from the rows currently shown
        // in the table.
        ObservableList<DeviceModel> devices = DeviceQuery.search(DeviceQuery.all());
        List<DeviceModel> selectedModels = new ArrayList<>();
        if (!CollectionUtils.isEmpty(devices)) {
            for (int i = 0; i < devices.size(); i++) {
                DeviceModel model = devices.get(i);
                if (model.getSelected()) {
                    // only prepare AP for batch settings
                    selectedModels.add(model);
                    isSelected = true;
                }
            }
        }

        // With nothing selected, a localized error dialog is shown and no view opens.
        if (!isSelected) {
            Dialog.showTitle(Messages.localize("discover.window.title"));
            Dialog.showMessage(Messages.localize("g.error.selectAp"));
            return;
        }

        // The selected models go to a new BatchSettingRequest before the batch setting view is
        // opened.
        new BatchSettingRequest(selectedModels);
        ViewRegistry.navigator().open(ViewRegistry.batchSettingView());
    }

    @FXML
    public void selectAllFired(ActionEvent event) {
        // Works as a toggle. If every visible row is already selected, the click clears them all;
        // otherwise it selects them all. With 2 of 3 rows ticked, all 3 become selected, and a
        // second click clears all 3. Each change is also written to the registry's device with the
        // same MAC.
        boolean isSelectAll = true;
        ObservableList<DeviceModel> models = deviceTable.getItems();
        if (!CollectionUtils.isEmpty(models)) {
            for (int i = 0; i < models.size(); i++) {

                if (!deviceTable.getItems().get(i).getSelected()) {
                    isSelectAll = false;
                    break;
                }
            }
        }
        if (!isSelectAll) {
            // 有未选择的设备时，点击全选
            for (int i = 0; i < models.size(); i++) {
                DeviceModel model = deviceTable.getItems().get(i);
                model.setSelected(true);
                DeviceContextRegistry.getDevice(model.getMac()).setSelected(true);
            }
        } else {
            // 无未选择的设备时，点击取消全选
            for (int i = 0; i < models.size(); i++) {
                DeviceModel model = deviceTable.getItems().get(i);
                model.setSelected(false);
                DeviceContextRegistry.getDevice(model.getMac()).setSelected(false);
            }
        }
    }

}
