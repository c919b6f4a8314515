/*
 * Root node of the window. It stacks the main layout under the modal dimmer, publishes the shared
 * UI parts in UiRegistry and shows any startup error message left by Launcher.
 */
package com.jaltatia.omada.discovery.ui;

import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.support.SessionState;
import com.jaltatia.omada.discovery.ui.pane.MsgPane;

import javafx.scene.layout.StackPane;

public class RootPane extends StackPane {

    private MainLayout mainLayout;
    private ModalDimmer modalDimmer;
    private MsgPane dialog;

    public RootPane() {
        UiRegistry.setRootPane(this);
        setId("root");
        mainLayout = new MainLayout();
        modalDimmer = new ModalDimmer();
        dialog = new MsgPane();

        UiRegistry.setMainLayout(mainLayout);
        UiRegistry.setModalDimmer(modalDimmer);
        UiRegistry.setMsgPane(dialog);

        // Later children draw on top, so the dimmer covers the main layout; the MsgPane is not
        // added here but is placed on the dimmer when it is shown.
        getChildren().addAll(mainLayout, modalDimmer);

        // Must follow the registry calls, since MsgDialog.show looks up the dimmer in UiRegistry.
        showPendingMessage();
    }


    private void showPendingMessage() {
        String pendingMsg = SessionState.getInitialSessionId();
        if (!pendingMsg.equals("")) {
            MsgDialog.setTitle(Messages.localize("discover.window.title"));
            MsgDialog.show(pendingMsg);
        }
    }
}
