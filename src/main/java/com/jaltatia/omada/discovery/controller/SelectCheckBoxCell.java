/*
 * Table cell holding a checkbox for each device row. A click writes the new state into the row's
 * model and reports it to DeviceContextRegistry. updateItem binds the checkbox two ways to the
 * column's cell value when that value is a BooleanProperty, so changes made elsewhere, such as by
 * select-all, appear in the box.
 */
package com.jaltatia.omada.discovery.controller;

import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;

/**
 * 展现对勾图标
 */
class SelectCheckBoxCell<S, T> extends TableCell<S, T> {

    private final CheckBox checkBox;
    /**
     * The property the checkbox is currently bound to, kept so the binding can be undone when the
     * cell is reused for another row.
     */
    private ObservableValue<T> cellValue;
    final DiscoveryController controller;

    /**
     * 对制定列中的 Cell 创建对象，并设置对应事件处理器
     */
    public SelectCheckBoxCell(DiscoveryController dc) {
        checkBox = new CheckBox();
        controller = dc;
        checkBox.setAlignment(Pos.CENTER);
        setAlignment(Pos.CENTER);
        setGraphic(checkBox);

        checkBox.setOnAction(event -> {
            int row = getIndex();
            DeviceModel model = controller.deviceTable.getItems().get(row);

            if (checkBox.isSelected()) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
            DeviceContextRegistry.updateSelection(model);
        });
    }

    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        if (controller.deviceTable.getItems().isEmpty()) {
            setGraphic(null);
            setText(null);
            return;
        }
        DeviceModel tablePlaceholder = controller.deviceTable.getItems().get(0);
        // If the first row has an empty MAC, the whole table is treated as placeholder rows, so
        // every cell hides its checkbox, not only the first.
        boolean isInvalidCell = (empty || tablePlaceholder.getMac().equals(""));

        if (!isInvalidCell) {
            setGraphic(checkBox);

            if (cellValue instanceof BooleanProperty) {
                // Unbinding first keeps a reused cell's checkbox from staying linked to the row it
                // showed before.
                checkBox.selectedProperty().unbindBidirectional((BooleanProperty) cellValue);
            }

            // Get the new ObservableValue for the current item (if it is a
            // ReadOnlyProperty, it may be null)
            cellValue = getTableColumn().getCellObservableValue(getIndex());

            if (cellValue instanceof BooleanProperty) {
                checkBox.selectedProperty().bindBidirectional((BooleanProperty) cellValue);
            }

        } else {
            // 如果页面无元素，则不作任何图形展示
            setGraphic(null);
            setText(null);
        }
    }
}
