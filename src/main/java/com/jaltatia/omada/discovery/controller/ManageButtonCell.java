/*
 * Table cell that shows a localized manage button. A click passes the model of the cell's current
 * row to DiscoveryController.openSettingWindow.
 */
package com.jaltatia.omada.discovery.controller;

import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.context.model.DeviceModel;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;

/**
 * 展现管理按钮
 */
class ManageButtonCell extends TableCell<DeviceModel, String> {

    private final Button manageButton;
    final DiscoveryController controller;

    /**
     * 对制定列中的 Cell 创建对象，并设置对应事件处理器
     */
    public ManageButtonCell(DiscoveryController dc) {
        manageButton = new Button(Messages.localize("g.manage"));
        this.controller = dc;
        setAlignment(Pos.CENTER);
        setGraphic(manageButton);

        // 打开新窗口中的接口设置页面
        manageButton.setOnAction(event -> {
            // The row is looked up by getIndex at click time, not at construction, because table
            // cells are reused for different rows.
            DeviceModel deviceDTO = controller.deviceTable.getItems().get(getIndex());
            controller.openSettingWindow(deviceDTO);
        });
    }

    public void updateCellContent(String item, boolean empty) {
        super.updateItem(item, empty);
        // Empty cells and rows whose value is an empty string show no button.
        boolean invalidCell = (empty || item.equals(""));
        if (!invalidCell) {
            setGraphic(manageButton);
        } else {
            setGraphic(null);
        }
    }

    @Override
    public void updateItem(String item, boolean empty) {
        updateCellContent(item, empty);
    }
}
