package com.jaltatia.omada.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.device.inform.InformEventListener;
import com.jaltatia.omada.device.net.message.DeviceMessageParser;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.device.DeviceStandIn;

/**
 * The device jobs that run here, with the controller started once and three device stand-ins (an
 * access point, a switch and a gateway) in this process, through the service that the REST path of the
 * site's device list calls. Adoption and what follows it cannot run: the adopt request's password hash
 * and the stored adopt credentials rest on hidden strings (README). The Default site is made as the
 * first-run data makes it, which is not created at start for the same reason.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceJobsTest {

    /**
     * Set once in start and shut down in stop; stays null if startup failed, which stop checks.
     */
    private static OmadaBootstrap bootstrap;
    private static String site;
    /**
     * Index 0 is the access point, 1 the switch and 2 the gateway; the tests address them by these
     * positions.
     */
    private static DeviceStandIn[] devices;

    @BeforeAll
    static void start() throws Exception {
        bootstrap = TestHome.startProgram();
        // The Default site's key, under which devices are listed and the mesh APs are stored.
        site = TestHome.defaultSite().getKey();

        // The adopt public key under the prepared home's data directory, handed to each device
        // before it starts.
        File adoptPub = TestHome.prepare().resolve("data/adopt.pub").toFile();
        devices = new DeviceStandIn[] {standIn("ap", "AA-BB-CC-00-00-01", "EAP245", adoptPub),
                standIn("switch", "AA-BB-CC-00-00-02", "TL-SG2008P", adoptPub),
                standIn("gateway", "AA-BB-CC-00-00-03", "ER605", adoptPub)};
    }

    private static DeviceStandIn standIn(String type, String mac, String model, File adoptPub) throws Exception {
        DeviceStandIn device = new DeviceStandIn(type, mac, model, "127.0.0.1");
        device.setAdoptPub(adoptPub);
        device.setInterval(1000);
        device.start();
        return device;
    }

    @AfterAll
    static void stop() {
        // Copes with start failing before the array was built, so the program is still shut down.
        for (DeviceStandIn device : devices == null ? new DeviceStandIn[0] : devices) {
            device.stop();
        }
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    private static DeviceStatusEnum status(DeviceStandIn device) {
        // Null while the controller has not cached the device yet, which the polling loop treats
        // as not yet pending.
        RealTimeDevice cached = RealTimeDeviceCache.getDevice(device.getMac());
        return cached == null ? null : cached.getStatus();
    }

    @Test
    void theThreeDiscoveredDevicesArePendingInTheSitesDeviceList() throws Exception {
        // Polls up to 100 times at 200 ms, about 20 s, for all three to show PENDING. It falls
        // through without failing, and the list assertions below report the result.
        for (int i = 0; i < 100; i++) {
            if (status(devices[0]) == DeviceStatusEnum.PENDING && status(devices[1]) == DeviceStatusEnum.PENDING
                    && status(devices[2]) == DeviceStatusEnum.PENDING) {
                break;
            }
            Thread.sleep(200);
        }
        List<?> listed = SpringContextHolder.getBean(DeviceService.class).listDevicesBySite(site);
        for (DeviceStandIn device : devices) {
            boolean pending = false;
            for (Object vo : listed) {
                com.jaltatia.omada.apigateway.api.service.device.dto.DeviceVO deviceVo =
                        (com.jaltatia.omada.apigateway.api.service.device.dto.DeviceVO) vo;
                // ORed over the whole list, so the device passes if any entry has its MAC with the
                // PENDING status value.
                pending |= device.getMac().equals(deviceVo.getMac())
                        && deviceVo.getStatus() == DeviceStatusEnum.PENDING.getValue();
            }
            assertTrue(pending, device.getMac() + " in " + listed);
        }
        // the uptime the discovery reports reads as the controller's code reads it (0 when it cannot);
        // a pending device's discovery is taken again after 5 s
        for (DeviceStandIn device : devices) {
            // Up to 60 tries of 200 ms, 12 s, which spans more than one of the 5 s rediscoveries.
            for (int i = 0; i < 60 && TimeUtil.parseUpTime(RealTimeDeviceCache.getDevice(device.getMac()).getUptime()) == 0; i++) {
                Thread.sleep(200);
            }
            String uptime = RealTimeDeviceCache.getDevice(device.getMac()).getUptime();
            assertTrue(TimeUtil.parseUpTime(uptime) > 0, device.getMac() + " uptime " + uptime);
        }
    }

    @Test
    void twoWirelessApsNamingEachOtherAsMeshParentGiveAHopCount() {
        // Each AP names the other as its mesh parent, a two-node cycle.
        String[] macs = {"AA-BB-CC-00-00-11", "AA-BB-CC-00-00-12"};
        for (int i = 0; i < 2; i++) {
            ApDO ap = new ApDO();
            ap.setMac(macs[i]);
            ap.setSite(site);
            ap.setWirelessLinked(true);
            ap.setMeshConf(new MeshConfDO());
            ap.getMeshConf().setParentApMac(macs[1 - i]);
            SpringContextHolder.getBean(ApRepository.class).save(ap);
        }
        // The preemptive 10 s timeout turns an endless walk round the cycle into a failure instead
        // of a hang; the expected count is 2.
        assertEquals(2, assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> SpringContextHolder.getBean(ApRepoService.class).getMeshHopCount(macs[0])));
    }

    // last, as the switch and the gateway it connects do not go back to pending
    @Test
    @Order(Integer.MAX_VALUE)
    void aSwitchAndAGatewayInProvisioningAreConnectedByTheirFirstInformAndTheNextInformIsHandled() throws Exception {
        InformEventListener listener = SpringContextHolder.getBean(InformEventListener.class);
        for (String[] device : new String[][] {{"switch", devices[1].getMac()}, {"gateway", devices[2].getMac()}}) {
            String mac = device[1];
            // the inform as the manage server passes it on, read by the net layer's parser
            DeviceEvent inform = new DeviceEvent(EventType.NET_INFO, mac, new EventMessage(DeviceMessage.class,
                    DeviceMessageParser.parseDecodedMessage("{\"header\":{\"version\":\"1.0\",\"device\":\"" + device[0]
                            + "\",\"mac\":\"" + mac + "\",\"type\":" + MessageType.INFORM_REQUEST.getValue()
                            + "},\"body\":{\"deviceInfo\":{\"time\":\"1 days 0:00:00\",\"ip\":\"127.0.0.1\",\"cu\":37}}}")));
            // The cache entry made by the device's discovery; the same object is checked after
            // each inform.
            RealTimeDevice cached = RealTimeDeviceCache.getDevice(mac);
            // under the device's lock as the adopt-success step runs, so that the stand-in's discovery (which
            // marks a connected device connected) waits until the first inform is taken
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                // Run while the lock is held, as the adopt-success step runs it; the first inform
                // that follows must connect the device.
                cached.refreshAfterAdoptSuccessUnSafe();
                listener.doProcess(inform);
                assertEquals(DeviceStatusEnum.CONNECTED, cached.getStatus(), mac);
                // The first inform only connects the device; the CPU use is not taken yet.
                assertNull(cached.getCpuUtil(), mac);
            } finally {
                lock.unlock();
            }
            // the next inform reaches the inform handlers: the common one takes the CPU use
            listener.doProcess(inform);
            // The second inform's cu value of 37 lands in the cached device.
            assertEquals(Integer.valueOf(37), cached.getCpuUtil(), mac);
        }
    }
}
