package com.jaltatia.omada.device;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SsidVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WlanGroupVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientVO;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceUpgradeReqVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.manager.repository.client.ClientRepoService;
import com.jaltatia.omada.service.api.impl.ClientApiServiceImpl;
import com.jaltatia.omada.service.api.impl.DeviceApiServiceImpl;
import com.jaltatia.omada.service.api.impl.DeviceUpgradeApiServiceImpl;
import com.jaltatia.omada.service.api.impl.SsidApiServiceImpl;
import com.jaltatia.omada.service.api.impl.WlanGroupApiServiceImpl;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.global.ControllerIdService;
import com.jaltatia.omada.service.site.DeviceAccountSettingService;
import com.jaltatia.omada.service.site.SiteService;
import com.jaltatia.omada.service.site.SiteSettingService;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.start.OmadaBootstrap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.springframework.web.multipart.MultipartFile;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.device.DeviceStandIn;

/**
 * The device jobs, with the controller started once and three device stand-ins (an access point, a
 * switch and a gateway) in this process. The jobs go through the API service beans that the REST
 * paths call. The Default site is made in the setup through SiteService.addDefaultSite, with the
 * first-run data's site settings (the first-run data is not created at start).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceJobsTest {

    private static String site;

    private static OmadaBootstrap bootstrap;
    private static Path home;
    private static DeviceStandIn ap;
    private static DeviceStandIn sw;
    private static DeviceStandIn gw;
    private static DeviceStandIn refusing;
    private static volatile boolean apAdopted;

    @BeforeAll
    static void start() throws Exception {
        Class<?> testHome = Class.forName("com.jaltatia.omada.start.TestHome");
        Method prepare = testHome.getDeclaredMethod("prepare");
        prepare.setAccessible(true);
        home = (Path) prepare.invoke(null);
        bootstrap = new OmadaBootstrap();
        assertEquals(0, bootstrap.startController());
        bootstrap.runStartupTasks();

        // the Default site, as the first-run data makes it
        assertTrue(SpringContextHolder.getBean(SiteService.class).addDefaultSite(InitDataCache.getInitData().getSiteSetting()));
        SiteRepository sites = SpringContextHolder.getBean(SiteRepository.class);
        SiteDO defaultSite = sites.findByName("Default");
        site = defaultSite.getKey();
        // the rest of the first-run data the adoption reads: the site's time zone (the setup wizard's)
        // and the controller's id
        defaultSite.setTimeZone("UTC");
        sites.save(defaultSite);
        assertTrue(SpringContextHolder.getBean(ControllerIdService.class).updateControllerId(UUID.randomUUID().toString()).success());
        UIInterfaceDO ui = new UIInterfaceDO();
        ui.setShowPDevices(true);
        SpringContextHolder.getBean(UIInterfaceRepository.class).save(ui);

        File adoptPub = home.resolve("data/adopt.pub").toFile();
        ap = standIn("ap", "AA-BB-CC-00-00-01", "EAP245", adoptPub);
        sw = standIn("switch", "AA-BB-CC-00-00-02", "TL-SG2008P", adoptPub);
        gw = standIn("gateway", "AA-BB-CC-00-00-03", "ER605", adoptPub);
        refusing = standIn("ap", "AA-BB-CC-00-00-04", "EAP245", adoptPub);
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
        for (DeviceStandIn device : new DeviceStandIn[] {ap, sw, gw, refusing}) {
            if (device != null) {
                device.stop();
            }
        }
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    private static void await(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what + "; statuses " + status(ap) + " "
                        + status(sw) + " " + status(gw) + " " + status(refusing));
            }
            Thread.sleep(200);
        }
    }

    private static DeviceStatusEnum status(DeviceStandIn device) {
        RealTimeDevice cached = RealTimeDeviceCache.getDevice(device.getMac());
        return cached == null ? null : cached.getStatus();
    }

    private static DeviceService deviceService() {
        return SpringContextHolder.getBean(DeviceService.class);
    }

    private static DeviceApiServiceImpl deviceApi() {
        return SpringContextHolder.getBean(DeviceApiServiceImpl.class);
    }

    private static boolean listed(List<?> devices, DeviceStandIn device, DeviceStatusEnum status) {
        for (Object vo : devices) {
            com.jaltatia.omada.apigateway.api.service.device.dto.DeviceVO deviceVo =
                    (com.jaltatia.omada.apigateway.api.service.device.dto.DeviceVO) vo;
            if (device.getMac().equals(deviceVo.getMac()) && status.getValue() == deviceVo.getStatus()) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Order(1)
    void theThreeDiscoveredDevicesArePending() throws Exception {
        await("the three stand-ins are pending", () -> status(ap) == DeviceStatusEnum.PENDING
                && status(sw) == DeviceStatusEnum.PENDING && status(gw) == DeviceStatusEnum.PENDING, 20000);
        List<?> devices = deviceService().listDevicesBySite(site);
        assertTrue(listed(devices, ap, DeviceStatusEnum.PENDING), String.valueOf(devices));
        assertTrue(listed(devices, sw, DeviceStatusEnum.PENDING), String.valueOf(devices));
        assertTrue(listed(devices, gw, DeviceStatusEnum.PENDING), String.valueOf(devices));
    }

    @Test
    @Order(2)
    void adoptingEachDeviceTurnsItConnectedInTheSitesDeviceList() throws Exception {
        // the site's settings at their initial values and its device account (first-run data, the
        // latter set by the setup wizard): the account the controller gives the adopted devices,
        // here the devices' own
        SpringContextHolder.getBean(SiteSettingService.class).clearSiteSetting(site);
        DeviceAccountSettingService accounts = SpringContextHolder.getBean(DeviceAccountSettingService.class);
        DeviceAccountSettingDO account = new DeviceAccountSettingDO();
        account.setUsername("admin");
        account.setPassword("admin");
        accounts.modifySetting(site, account, true);
        for (DeviceStandIn device : new DeviceStandIn[] {ap, sw, gw}) {
            JSONObject request = new JSONObject();
            request.put("mac", device.getMac());
            request.put("username", "admin");
            request.put("password", "admin");
            OperationResponse response = deviceApi().adoptDevice(site, request);
            assertTrue(response.success(), String.valueOf(response.getErrorCode()) + " " + response.getMsg());
        }
        await("the access point is connected", () -> status(ap) == DeviceStatusEnum.CONNECTED, 40000);
        apAdopted = true;
        await("the switch and the gateway are connected", () -> status(sw) == DeviceStatusEnum.CONNECTED
                && status(gw) == DeviceStatusEnum.CONNECTED, 20000);
        OperationResponse list = deviceApi().listDevices(site);
        assertTrue(list.success(), String.valueOf(list.getErrorCode()));
        List<?> devices = (List<?>) list.getResult();
        assertTrue(listed(devices, ap, DeviceStatusEnum.CONNECTED), String.valueOf(devices));
        assertTrue(listed(devices, sw, DeviceStatusEnum.CONNECTED), String.valueOf(devices));
        assertTrue(listed(devices, gw, DeviceStatusEnum.CONNECTED), String.valueOf(devices));
    }

    @Test
    @Order(3)
    void adoptingWithAWrongDevicePasswordLeavesTheDeviceAdoptFailed() throws Exception {
        await("the fourth stand-in is pending", () -> status(refusing) == DeviceStatusEnum.PENDING, 20000);
        JSONObject request = new JSONObject();
        request.put("mac", refusing.getMac());
        request.put("username", "admin");
        request.put("password", "not-the-device-password");
        deviceApi().adoptDevice(site, request);
        await("the adoption failed", () -> status(refusing) == DeviceStatusEnum.ADOPT_FAILED, 20000);
        assertEquals(DeviceStandIn.State.DISCOVERY, refusing.getState());
    }

    /** The access point, adopted by the adopt job, connected again (it reconnects after a reboot). */
    private static void awaitApConnected() throws InterruptedException {
        assertTrue(apAdopted, "the access point was not adopted");
        await("the access point is connected", () -> status(ap) == DeviceStatusEnum.CONNECTED, 60000);
    }

    @Test
    @Order(4)
    void theAccessPointsClientIsListedAndCanBeBlocked() throws Exception {
        awaitApConnected();
        ClientApiServiceImpl clients = SpringContextHolder.getBean(ClientApiServiceImpl.class);
        QueryDataVO query = new QueryDataVO();
        query.setCurrentPage(1);
        query.setCurrentPageSize(10);
        query.setFilters(new HashMap<>(Collections.singletonMap("active", "true")));
        await("the client is listed", () -> {
            OperationResponse list = clients.listActiveClients(site, query);
            if (!list.success()) {
                return false;
            }
            for (ClientVO client : ((GridVO<ClientVO>) list.getResult()).getData()) {
                if (ap.getClientMac().equals(client.getMac())) {
                    return true;
                }
            }
            return false;
        }, 30000);

        OperationResponse block = clients.blockClient(site, ap.getClientMac());
        assertTrue(block.success(), block.getErrorCode() + " " + block.getMsg());
        assertEquals(Boolean.TRUE, SpringContextHolder.getBean(ClientRepoService.class)
                .findBySiteAndMac(ap.getClientMac(), site).getBlock());
    }

    @Test
    @Order(5)
    void aNewSsidReachesTheAccessPointAsASetMessage() throws Exception {
        awaitApConnected();
        Map<?, ?> groups = (Map<?, ?>) SpringContextHolder.getBean(WlanGroupApiServiceImpl.class).listWlanGroups(site).getResult();
        String wlanId = ((List<WlanGroupVO>) groups.get("data")).get(0).getWlanId();
        SsidVO ssid = JsonUtils.fromJson("{\"name\":\"StandIn-Office\",\"band\":3,\"guestNetEnable\":false,\"security\":0,"
                + "\"broadcast\":true,\"vlanEnable\":false,\"portalEnable\":false,\"accessEnable\":false,"
                + "\"rateLimitEnable\":false,\"rateLimit\":{\"downLimitEnable\":false,\"upLimitEnable\":false},"
                + "\"rateAndBeaconCtrl\":{\"rate2gCtrlEnable\":false,\"rate5gCtrlEnable\":false,\"cckRatesDisable\":false,"
                + "\"clientRatesRequire2g\":false,\"sendBeacons2g\":false,\"clientRatesRequire5g\":false,\"sendBeacons5g\":false},"
                + "\"wlanScheduleEnable\":false,\"macFilterEnable\":false}", SsidVO.class);
        int before = ap.received(MessageType.SET_REQUEST).size();
        OperationResponse created = SpringContextHolder.getBean(SsidApiServiceImpl.class).createSsid(ssid, site, wlanId);
        assertTrue(created.success(), created.getErrorCode() + " " + created.getMsg());
        await("the access point has a set message with the SSID", () -> {
            List<String> sets = ap.received(MessageType.SET_REQUEST);
            for (String set : sets.subList(Math.min(before, sets.size()), sets.size())) {
                if (set.contains("StandIn-Office")) {
                    return true;
                }
            }
            return false;
        }, 30000);
    }

    @Test
    @Order(6)
    void aRebootReachesTheDevice() throws Exception {
        awaitApConnected();
        int reboots = ap.getReboots();
        OperationResponse reboot = deviceApi().rebootDevice(site, ap.getMac());
        assertTrue(reboot.success(), reboot.getErrorCode() + " " + reboot.getMsg());
        await("the access point rebooted", () -> ap.getReboots() > reboots, 10000);
    }

    @Test
    @Order(7)
    void anUpgradeWithAnUploadedFirmwareFileSendsTheFile() throws Exception {
        awaitApConnected();
        byte[] firmware = new byte[64 * 1024];
        new Random(7).nextBytes(firmware);
        DeviceUpgradeApiServiceImpl upgrades = SpringContextHolder.getBean(DeviceUpgradeApiServiceImpl.class);
        OperationResponse upload = upgrades.uploadFirmware(new BytesFile("firmware.bin", firmware));
        assertTrue(upload.success(), upload.getErrorCode() + " " + upload.getMsg());
        DeviceUpgradeReqVO request = new DeviceUpgradeReqVO();
        request.setFileId(((Map<?, ?>) upload.getResult()).get("fileId").toString());
        request.setType("ap");
        request.setIsSingle(true);
        request.setMacs(Collections.singletonList(ap.getMac()));
        OperationResponse upgrade = upgrades.upgradeDevicesByFile(site, request);
        assertTrue(upgrade.success(), upgrade.getErrorCode() + " " + upgrade.getMsg());
        await("the access point has the firmware file", () -> ap.getFirmware() != null, 60000);
        assertArrayEquals(firmware, ap.getFirmware());
    }

    /** An uploaded file held in memory, as the web app hands it to the API. */
    private static final class BytesFile implements MultipartFile {
        private final String name;
        private final byte[] bytes;

        BytesFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }

        @Override
        public String getName() {
            return "file";
        }

        @Override
        public String getOriginalFilename() {
            return name;
        }

        @Override
        public String getContentType() {
            return "application/octet-stream";
        }

        @Override
        public boolean isEmpty() {
            return bytes.length == 0;
        }

        @Override
        public long getSize() {
            return bytes.length;
        }

        @Override
        public byte[] getBytes() {
            return bytes.clone();
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes);
        }

        @Override
        public void transferTo(File dest) throws IOException {
            Files.write(dest.toPath(), bytes);
        }
    }
}
