/*
 * Drives one firmware upgrade through the listeners of a fully started controller, which both
 * tests share through one bootstrap. The first test creates an upgrade batch whose only device is
 * in FILE_SEND_START and registers an embedded channel as that device's upgrade channel. It then
 * knocks MONITOR_UPGRADE_FILE and waits for FILE_CHECKING, knocks a successful NET_UPGRADE_REPLY,
 * and waits for FILE_CHECK_OK and for the channel to close. The second test only looks batches up
 * by MAC. Each test uses its own site, batch id and MAC, so the batches they put into
 * UpgradeStateManager do not collide.
 */
package com.jaltatia.omada.device.monitor.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseUpgradeRespBody;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeDeviceItem;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;
import com.jaltatia.omada.device.net.context.upgrade.UpgradeChannelRegistry;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A device's firmware upgrade through the started controller's event listeners, from the file send on:
 * the device's upgrade channel is a Netty embedded channel, since no device can be adopted (README).
 */
class UpgradeEventsTest {

    /**
     * The MAC of the only device in batch "upgrade-36"; the channel registry and the status lookup
     * are both keyed by it.
     */
    private static final String MAC = "AA-BB-CC-00-00-36";

    private static OmadaBootstrap bootstrap;

    @BeforeAll
    static void start() throws Exception {
        bootstrap = TestHome.startProgram();
    }

    @AfterAll
    static void stop() {
        // bootstrap stays null when startProgram throws, so this guard keeps a failed start from
        // adding a NullPointerException at shutdown.
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    private static UpgradeState status() {
        // Reads the live status of MAC in batch "upgrade-36"; it assumes both the batch and the
        // device entry exist.
        return UpgradeStateManager.getUpgradeItem("upgrade-36").getDeviceMap().get(MAC).getUpgradeStatus();
    }

    /**
     * Polls value up to 50 times, 100 ms apart (about five seconds at most), and stops early once
     * it equals expected. It returns the last read instead of failing, so the caller's
     * assertEquals reports the actual value after a timeout. expected must not be null, since
     * equals is called on it.
     */
    private static <T> T await(Supplier<T> value, T expected) throws InterruptedException {
        for (int i = 0; i < 50 && !expected.equals(value.get()); i++) {
            Thread.sleep(100);
        }
        return value.get();
    }

    @Test
    void theSentFileIsCheckedAndTheDevicesReplyClosesItsUpgradeChannel() throws Exception {
        ConcurrentHashMap<String, UpgradeDeviceItem> devices = new ConcurrentHashMap<>();
        devices.put(MAC, new UpgradeDeviceItem(UpgradeState.FILE_SEND_START, "1.0.0", System.nanoTime(), false));
        byte[] file = {1, 2, 3};
        // The batch is created with the same bytes that are knocked as the file below.
        UpgradeStateManager.createUpgradeItem("site-36", "upgrade-36", devices, 1, true, false, file);
        // The embedded channel gets a handler so its pipeline has a first context to register.
        // Whether that channel is later closed is what the last assertion observes.
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());
        UpgradeChannelRegistry.register(MAC, channel.pipeline().firstContext());

        // as SendUpgradeFileEventListener sends the file once the status is FILE_SEND_START
        EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_FILE, null, file, MAC);
        assertEquals(UpgradeState.FILE_CHECKING, await(UpgradeEventsTest::status, UpgradeState.FILE_CHECKING));

        // the device's reply on its manage channel, as ManageServerHandler knocks it
        BaseUpgradeRespBody body = new BaseUpgradeRespBody();
        // Error code 0 is the reply this test expects to lead to FILE_CHECK_OK.
        body.setErrcode(0);
        DeviceMessage reply = new DeviceMessage();
        reply.setBody(body);
        NetEventNotifier.knock(EventType.NET_UPGRADE_REPLY, DeviceMessage.class, reply, MAC);
        assertEquals(UpgradeState.FILE_CHECK_OK, await(UpgradeEventsTest::status, UpgradeState.FILE_CHECK_OK));
        // Polls isOpen until it turns false, which shows that handling the reply closed the
        // registered upgrade channel.
        assertFalse(await(channel::isOpen, false));
    }

    @Test
    void aDeviceIsFoundOnlyInTheBatchThatHoldsIt() {
        ConcurrentHashMap<String, UpgradeDeviceItem> devices = new ConcurrentHashMap<>();
        devices.put("AA-BB-CC-00-00-37", new UpgradeDeviceItem(UpgradeState.FILE_SEND_START, "1.0.0", System.nanoTime(), false));
        // A site, batch id and MAC different from the first test's, so both batches can live in
        // the shared state at once.
        UpgradeStateManager.createUpgradeItem("site-37", "upgrade-37", devices, 1, true, false, new byte[] {1});

        assertEquals("upgrade-37", UpgradeStateManager.findUpgradeItemByMac("AA-BB-CC-00-00-37").getUpgradeId());
        assertNull(UpgradeStateManager.findUpgradeItemByMac("AA-BB-CC-00-00-38"));
        // Removes the batch from the static state; this runs only if both assertions above pass.
        UpgradeStateManager.removeUpgradeItem("upgrade-37");
    }
}
