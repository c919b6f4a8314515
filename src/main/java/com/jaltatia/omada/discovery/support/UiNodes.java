package com.jaltatia.omada.discovery.support;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.apache.commons.lang.StringUtils;

/**
 * UI node helpers.
 */
public class UiNodes {
    private UiNodes() {
        // Utility class with static methods.
    }

    /**
     * Requests focus on the given node from the UI thread.
     */
    public static void requestFocus(Node node) {
        // Deferred to the FX application thread, so it may be called from any thread and runs
        // after the current event is handled.
        Platform.runLater(() -> {
            node.requestFocus();
        });
    }

    /**
     * Disables the node when any of the text fields is blank.
     */
    public static void bindDisableWhenBlank(Node node, TextField... textFields) {
        // Rechecks every field on each change, so the node is disabled if any one is null, empty
        // or whitespace only.
        ChangeListener<String> changeListener = (observable, oldValue, newValue) -> {
            boolean isInvalid = false;
            for (TextField textField : textFields) {
                isInvalid = isInvalid || (textField.getText() == null || !StringUtils.isNotBlank(textField.getText()));
            }
            node.setDisable(isInvalid);
        };

        // The state is set only on the first edit; until then the node keeps its current disable
        // state.
        for (TextField textField : textFields) {
            textField.textProperty().addListener(changeListener);
        }
    }

    /**
     * Disables the table header row.
     */
    public static void hideTableHeader(TableView<?> tableView) {
        // Looked up later because the header row exists only once the table skin is built; a
        // missing header is ignored.
        Platform.runLater(() -> {
            Node header = tableView.lookup("TableHeaderRow");
            if (header != null) {
                header.setDisable(true);
            }
        });
    }
}
