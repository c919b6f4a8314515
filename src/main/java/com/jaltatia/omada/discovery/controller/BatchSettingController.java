/*
 * Drives the batch adopt dialog. onCreate wires the form, startBatchSetting validates the input
 * and the target list, and runBatchAdopt queues the batch on one shared background thread. That
 * thread copies each device into BatchContext as ADOPTING, submits one adopt task per device to
 * the pool from DiscoveryExecutor, and polls until the round's devices settle, then repeats for
 * devices reporting adopt failure. Progress and output text live in BatchContext, and the dialog
 * mirrors them through listeners that update controls with Platform.runLater, so a dialog opened
 * during a batch can show that batch.
 */
package com.jaltatia.omada.discovery.controller;

import com.jfoenix.controls.JFXButton;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.message.Authentication;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.ui.MsgDialog;
import com.jaltatia.omada.discovery.ui.UiRegistry;
import com.jaltatia.omada.discovery.context.BatchContext;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventMonitor;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;
import com.jaltatia.omada.discovery.support.ConfigBodyFactory;
import com.jaltatia.omada.discovery.support.DiscoveryExecutor;
import com.jaltatia.omada.discovery.support.HostnameValidator;
import com.jaltatia.omada.discovery.support.UiNodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Modal dialog that applies a username, password and inform host to a list of devices. The work
 * runs off the FX thread in up to three rounds, and progress is shown through BatchContext.
 */
@KeepClass
public class BatchSettingController implements PageLifecycle{

    // @formatter:off

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @FXML private TitledPane titledPane;
    @FXML private StackPane mainStackPane;
    @FXML private AnchorPane batchSettingMainPane;
    @FXML private Label setInformIp;
    @FXML private Label username;
    @FXML private Label password;
    @FXML private TextField usernameField;
    @FXML private TextField setInformIpField;
    @FXML private PasswordField passwordField;
    @FXML private HBox buttonBox;
    @FXML private JFXButton apply;
    @FXML private JFXButton cancel_0;
    @FXML private AnchorPane batchSettingStatusPane;
    @FXML private HBox progressBox;
    @FXML private Label progressLabel;
    @FXML private Label progressValLabel;
    @FXML private TextArea output;
    @FXML private JFXButton cancel_1;

    // @formatter:on

    private List<DeviceModel> deviceList;

    /**
     * Pointer position inside the pane at press time, subtracted by the drag handler so the pane
     * does not jump to the cursor.
     */
    private double mouseDragOffsetX;
    private double mouseDragOffsetY;

    /**
     * Shared by every dialog instance: one thread and an unbounded queue, so queued batch tasks
     * run one at a time in submission order.
     */
    private static ExecutorService singleThreadExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>());


    private final String BATCHTITLE = "batch.window.title";


    /**
     * If a batch is already running, initProgress(0) switches straight to the status pane and
     * fills it from BatchContext's current text.
     */
    @Override
    public void onCreate() {
        final double initialWidth = titledPane.getPrefWidth();
        final double initialHeight = titledPane.getPrefHeight();

        cancel_0.setOnAction(e -> UiRegistry.getModalDimmer().clearAll());
        cancel_1.setOnAction(e -> UiRegistry.getModalDimmer().clearAll());

        if(BatchContext.isBatchRunning()) {
        	initProgress(0);
        }

        titledPane.setOnMousePressed(mouseEvent -> {
            this.mouseDragOffsetX = mouseEvent.getX();
            this.mouseDragOffsetY = mouseEvent.getY();
        });

        titledPane.setOnMouseDragged(mouseEvent -> {
            // With a prefWidth of 600, the extra X shift is (840 - 600) / 2 = 120, subtracted
            // along with the press offset; the Y shift works the same way with 510 and the height.
            titledPane.setLayoutX(mouseEvent.getSceneX() - mouseDragOffsetX - (840.0 - initialWidth) / 2);
            titledPane.setLayoutY(mouseEvent.getSceneY() - mouseDragOffsetY - (510.0 - initialHeight) / 2);
        });

        apply.setDisable(true);

        UiNodes.bindDisableWhenBlank(apply, passwordField, setInformIpField, usernameField);
        apply.setOnAction(e -> startBatchSetting(apply));
        batchSettingMainPane.setOnKeyPressed(event -> {
            // Enter follows the same path as the button, but only while apply is enabled.
            if(event.getCode() == KeyCode.ENTER && !apply.isDisabled()){
                startBatchSetting(apply);
                event.consume();
            }
        });
        UiNodes.requestFocus(setInformIpField);

    }


    public void setDeviceList(List<DeviceModel> list){
        this.deviceList = list;
    }

    /**
     * A total of 0 means attaching to a running batch, so the current BatchContext text is shown
     * instead of a reset to 0/total. Listener callbacks can come from batch worker threads, so
     * each control update is posted with Platform.runLater.
     */
    private void initProgress(int total){
    	if(0 != total) {
    		this.progressValLabel.setText(formatProgress(0, total));
    		output.setText("");
    	}else {
    		this.progressValLabel.setText(BatchContext.progressText.getValue());
    		output.setText(BatchContext.outputText.getValue());
    	}
    	BatchContext.outputText.addListener((observable, oldValue,newValue) ->
    		Platform.runLater(() -> output.setText(newValue)));
    	BatchContext.progressText.addListener((observable, oldValue,newValue) ->
    		Platform.runLater(() -> progressValLabel.setText(newValue)));
    	BatchContext.batchRunning.addListener((observable, oldValue,newValue) ->
    		Platform.runLater(() -> cancel_1.setDisable(newValue)));

	   // The close button on the status pane stays disabled while a batch runs; the batchRunning
	   // listener enables it again when the flag turns false.
	   cancel_1.setDisable(BatchContext.isBatchRunning());
        batchSettingMainPane.setVisible(false);
        batchSettingStatusPane.setVisible(true);
    }

    /**
     * Each check shows a dialog and stops on failure, in this order: invalid inform host, no known
     * devices, any listed device unreachable (this check also closes the modal), then a batch
     * already running.
     */
    private void startBatchSetting(Button button) {
        if(!HostnameValidator.isValid(setInformIpField.getText())) {
            MsgDialog.setTitle(Messages.localize(BATCHTITLE));
            MsgDialog.show(Messages.localize("setting.error.invalidHostname"));
            return;
        }
        if(DeviceContextRegistry.getDevices().isEmpty()) {
            MsgDialog.setTitle(Messages.localize(BATCHTITLE));
            MsgDialog.show(Messages.localize("setting.error.noAp"));
            return;
        }
        for(DeviceModel device : deviceList) {
        	if(!device .getReachable()) {
        		UiRegistry.getModalDimmer().clearAll();
        		MsgDialog.setTitle(Messages.localize(BATCHTITLE));
				MsgDialog.show("Device " + device.getMac() + " " + Messages.localize("g.error.devicesBusy"));
				logger.debug("Device {} is busy, please retry later.", device.getMac());
				return;
			}
		}
		// Disabled before the work is queued, so neither a second click nor Enter, which checks
		// isDisabled, can start the same batch twice.
		button.setDisable(true);
        if(!CollectionUtils.isEmpty(deviceList)) {
        	if (BatchContext.isBatchRunning()) {
        		MsgDialog.setTitle(Messages.localize(BATCHTITLE));
			  	MsgDialog.show(Messages.localize("setting.error.batchSetting"));
	      	 	return;
	      	 }
          	initProgress(deviceList.size());
          	runBatchAdopt(usernameField.getText(), passwordField.getText(), setInformIpField.getText());
      	}else {
        	MsgDialog.setTitle(Messages.localize(BATCHTITLE));
      		MsgDialog.show(Messages.localize("setting.error.noAp"));
      	}
    }

    /**
     * The whole batch is one task on singleThreadExecutor. The per-device adopt calls go to the
     * pool from DiscoveryExecutor.acquire, and the pool is released after cleanup.
     */
    private void runBatchAdopt(final String userName, final String pwd, final String informIp) {
        final int maxRetry = maxRounds();
        logger.debug("Do batch adopting, list size is {}", deviceList.size());
        singleThreadExecutor.execute(() -> {
	        	ExecutorService executor = DiscoveryExecutor.acquire();
	        	Object lock = BatchContext.getLock();
	            // Preparation and the final cleanup both hold the BatchContext lock.
	            synchronized (lock) {
	                BatchContext.setBatchRunning(true);
	                prepareDevices(deviceList);
	            }
	            List<DeviceModel> adoptDeviceList;
	            List<String> adoptMacList;
	            // the first round adopts every device, later rounds retry the remaining ones
	            for (int retry = 0; retry <= maxRetry;) {
	                retry++;
	                // From the second round on, the loop stops as soon as no device in
	                // BatchContext reports adopt failure.
	                if(retry !=1 && !hasAdoptFailed()) {
	                	logger.debug("No batch adopting device");
	                	break;
	                }
	                if (retry == 1) {
	                    adoptDeviceList = new ArrayList<>(BatchContext.getDevices().values());
	                    adoptMacList = new ArrayList<>(BatchContext.getDevices().keySet());
	                } else {
	                    adoptDeviceList = BatchContext.getAdoptFailedDevices();
	                    adoptMacList = BatchContext.getAdoptFailedMacs();
	                }
	                logger.debug("the {} times to batch adopt aps , remaining size is : {} ", retry, adoptDeviceList.size());
	                adoptList(userName, pwd, informIp, adoptDeviceList, executor);
	                // Blocks the batch thread until this round's devices settle, so the failure
	                // check for the next round sees their final state.
	                waitForIdle(adoptMacList);
	            }
	            synchronized (lock) {
	                cleanFailedDevices();
	            }
	            DiscoveryExecutor.release();
        });
    }

    private void adoptList(final String userName, final String pwd, final String informIp,
    		List<DeviceModel> adoptDeviceList, ExecutorService executor) {
    	// With no pool, the error is shown on the FX thread and the round is skipped; the caller
    	// still waits and may try another round.
    	if(null == executor) {
    		Platform.runLater(() -> {
	    		MsgDialog.setTitle(Messages.localize(BATCHTITLE));
	      		MsgDialog.show(Messages.localize("setting.error.batchSys"));
    		});
    		return;
    	}
        for (DeviceModel device: adoptDeviceList) {
            executor.execute(() -> {
            	logger.debug("start to adopt mac: {}", device.getMac());
                adoptDevice(device.getMac(), device.getIp(), userName, pwd, informIp);
            });
            try {
                // Tasks are submitted 10 ms apart, so 50 devices take about 0.5 s just to submit.
                // On interrupt the flag is restored, so later sleeps on this thread see it.
                if(retryDelay() > 0) {
                	TimeUnit.MILLISECONDS.sleep(retryDelay());
                }
            } catch (final InterruptedException e) {
            	logger.error("Exception :", e);
            	Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs on a pool thread. Once checkDevice has stored a PENDING setting, the device is marked
     * ADOPTING, an UPDATE event is queued, and the credentials are passed to EventMonitor.knock.
     * If interrupted, the MAC is removed from the batch and its setting is dropped, so no later
     * round picks it up.
     */
    private void adoptDevice(String mac, String ip, String userName, String pwd, String informIp) {
        if(!checkDevice(mac, informIp)) {
        	logger.debug("Check device status not ok for mac: {}", mac);
            return;
        }
        DeviceModel device = DeviceContextRegistry.getDevice(mac);
        device.setStatus(DeviceStatus.ADOPTING.getName());
        EventMessage evt = new EventMessage(device.getMac(), EventType.UPDATE, device);
        try {
            EventQueue.offer(evt);
            Authentication config = new Authentication();
            config.setIp(ip);
            config.setMac(mac);
            config.setUserName(userName);
            config.setPassword(pwd);

            EventMonitor.knock(com.jaltatia.omada.device.event.EventType.MONITOR_ADOPT, Authentication.class, config, mac);

        } catch (InterruptedException e1) {
        	logger.error("Exception: ", e1);
            synchronized(BatchContext.getLock()) {
                BatchContext.removeDevice(mac);
                DeviceContextRegistry.removeSetting(mac);
            }
            Thread.currentThread().interrupt();
        }
    }

    /**
     * With 2, the loop in runBatchAdopt runs retry values 1, 2 and 3: one full round plus up to
     * two rounds for failed devices.
     */
    private int maxRounds() {
        return 2;
    }

    /**
     * Called under the BatchContext lock after the last round. Every device still remaining is
     * recorded as failed with its current status text, and then the batch is finished.
     */
    private void cleanFailedDevices() {
        List<DeviceModel> failed = BatchContext.getAdoptFailedDevices();
        int total;
        int adopted;
        logger.debug("Clean adopt failed aps: {}", failed.size());
        for (DeviceModel device: failed) {
        	String mac = device.getMac();
            // Progress is recomputed for each device from the batch total and the count still in
            // BatchContext, read before this device is removed.
            total = BatchContext.getProgress();
            adopted = BatchContext.getDevices().size();
            BatchContext.logBatchOutput(mac, device.getStatus());
            BatchContext.updateProgress(total, adopted);
            BatchContext.removeDevice(mac);
        }
        BatchContext.resetRunningIfEmpty();
    }

    /**
     * Sleeps 1 s before the first check, then polls every 500 ms until none of the round's MACs is
     * adopting or configuring in DeviceContextRegistry and no BatchContext device is adopting. An
     * interrupt ends the wait and restores the flag.
     */
    private void waitForIdle(List<String> macs){

        try {
            Thread.sleep(1000);
            while (hasActiveDevice(macs) || hasAdopting()) {
            	logger.debug("processing , please waiting...");
                Thread.sleep(500);
            }
        } catch (Exception e) {
        	logger.warn("exception .", e);
        	Thread.currentThread().interrupt();
        }
    }

    private int retryDelay(){
        return 10;
    }

    /**
     * Each device is copied before being marked ADOPTING, so the batch tracks its own objects
     * rather than the caller's models. The total is the list size, so 5 devices start at 0/5.
     */
    private void prepareDevices(List<DeviceModel> devices) {
    	DeviceModel device;
        for (DeviceModel source: devices) {
        	device = copyDevice(source);
        	device.setStatus(DeviceStatus.ADOPTING.getName());
            BatchContext.putDevice(source.getMac(), device);
        }

        BatchContext.setProgress(deviceList.size());
        BatchContext.appendOutput("end");
        BatchContext.setProgressText(formatProgress(0, BatchContext.getProgress()));
    }

    /**
     * Copies MAC, type, IP, model, version, status, selection and controller id; any other field
     * keeps the constructor's value.
     */
    private DeviceModel copyDevice(DeviceModel deviceModel) {
    	DeviceModel copy = new DeviceModel(deviceModel.getMac(), deviceModel.getType());
    	copy.setMac(deviceModel.getMac());
    	copy.setIp(deviceModel.getIp());
    	copy.setModel(deviceModel.getModel());
    	copy.setVersion(deviceModel.getVersion());
    	copy.setStatus(deviceModel.getStatus());
    	copy.setSelected(deviceModel.getSelected());
    	copy.setControllerId(deviceModel.getControllerId());
    	return copy;
    }

    /**
     * A device missing from DeviceContextRegistry or already configuring is written to the output,
     * counted in the progress and dropped from the batch. Otherwise a PENDING setting holding a
     * config body for the inform host and device type is stored under its MAC.
     */
    private boolean checkDevice(String mac, String informIp){
    	DeviceModel device = DeviceContextRegistry.getDevice(mac);
        // The "null" text is used only for the debug log line.
        String status = null != device ? device.getStatus() : "null";
        logger.debug("Device for mac: {} , state is: {}", mac, status);
        BaseConfigBody config;
        int total;
        int adopted;
        if(null == device) {
        	total = BatchContext.getProgress();
        	adopted = BatchContext.getDevices().size();
        	BatchContext.logBatchOutput(mac, Messages.localize("g.error.deviceBusy"));
        	BatchContext.updateProgress(total, adopted);
        	synchronized(BatchContext.getLock()) {
        		BatchContext.removeDevice(mac);
        	}
        	return false;
        }else if(isConfiguring(mac)) {
        	total = BatchContext.getProgress();
        	adopted = BatchContext.getDevices().size();
        	BatchContext.logBatchOutput(mac, Messages.localize("g.error.adopt"));
        	BatchContext.updateProgress(total, adopted);
        	synchronized(BatchContext.getLock()) {
        		BatchContext.removeDevice(mac);
        	}
        	return false;
        }
        config = ConfigBodyFactory.createConfigBody(informIp, device.getType());
        DeviceContextRegistry.putSetting(mac, new DeviceSetting(config, DeviceStatus.PENDING));
        return true;
    }

    /**
     * A MAC no longer in DeviceContextRegistry counts as idle, so removed devices do not hold up
     * waitForIdle.
     */
    private boolean hasActiveDevice(List<String> macList) {
    	for (String mac: macList) {
    		if(null != DeviceContextRegistry.getDevice(mac)) {
    			String status = DeviceContextRegistry.getDevice(mac).getStatus();
    			if (DeviceStatus.CONFIGURING.getName().equals(status) || DeviceStatus.ADOPTING.getName().equals(status))
    				return true;
    		}else {
    			logger.debug("device {} is removed from ram.", mac);
    		}

    	}
    	return false;
    }

    /**
     * Reads the batch copies in BatchContext, not the models in DeviceContextRegistry.
     */
    private boolean hasAdopting(){
       for (Map.Entry<String, DeviceModel> entry : BatchContext.getDevices().entrySet()){
           if(entry.getValue().isAdopting()){
              return true;
           }
       }
       return false;
    }

    private boolean hasAdoptFailed(){
        for (Map.Entry<String, DeviceModel> entry : BatchContext.getDevices().entrySet()){
            if(entry.getValue().isAdoptFailed()){
               return true;
            }
        }
        return false;
     }

    private boolean isConfiguring(String mac){
    	DeviceModel device = DeviceContextRegistry.getDevice(mac);
        return null != device && DeviceStatus.CONFIGURING.getName().equals(device.getStatus());
    }
    /**
     * Example: 3 done of 10 gives "3/10".
     */
    private String formatProgress(int current, int total){
        return current + "/" + total;
    }

}
