/*
 * Runs several controller-wide checks against one fully started program, fetching services and
 * repositories from the Spring context through SpringContextHolder. The checks cover which stored
 * user is reported as the cloud owner and whether the stored UI settings pass EntryValidator in
 * the form the maintenance API returns them. They also check that a refused removal of the default
 * site leaves its read lock free, that clearing the raw device id keeps cloud access off, and that
 * a restored notification without an alert flag still lets the alert count be read. The tests
 * share the program's store, and nothing here removes what a test saves.
 */
package com.jaltatia.omada.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jaltatia.omada.apigateway.api.service.configure.global.MaintenanceApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.log.LogApiService;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.spring.EntryValidator;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;
import com.jaltatia.omada.service.log.backup.restore.NotificationSettingRestoreUnitV40000;
import com.jaltatia.omada.service.log.dto.NotificationBackupDTO;
import com.jaltatia.omada.service.log.dto.NotificationSettingBackupDTO;
import com.jaltatia.omada.service.site.SiteService;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.util.Collections;
import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Controller-wide settings on the running program: the cloud owner, the stored UI settings and a
 * refused delete of the primary site. One program start for all of them.
 */
class ControllerSettingsTest {

    /**
     * One bootstrap for the whole class; stop shuts it down only if start returned one.
     */
    private static OmadaBootstrap bootstrap;

    @BeforeAll
    static void start() throws Exception {
        bootstrap = TestHome.startProgram();
    }

    @AfterAll
    static void stop() {
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    /**
     * Saves a user with the role's code and that role's permissions, and returns whatever the
     * repository's save returns.
     */
    private static UserDO user(String name, UserRole role) {
        UserDO user = new UserDO();
        user.setName(name);
        user.setRoleType(role.getCode());
        user.setPermissions(UserRole.getPermissions(role));
        return SpringContextHolder.getBean(UserRepository.class).save(user);
    }

    @Test
    void theCloudOwnerIsTheStoredCloudRootUserNotTheLocalAdministrator() {
        CloudUserService cloud = SpringContextHolder.getBean(CloudUserService.class);
        user("admin", UserRole.SYSTEM_ROOT);
        // With only a SYSTEM_ROOT user saved, the cloud service reports no current user. This
        // holds only if no CLOUD_ROOT user was saved earlier in the shared store.
        assertNull(cloud.getCurrentUser());
        user("owner", UserRole.CLOUD_ROOT);
        // Once a CLOUD_ROOT user is stored, it is the one returned.
        assertEquals("owner", cloud.getCurrentUser().getName());
    }

    @Test
    void theStoredUiSettingsValidateAsTheUiSettingsApiTakesThem() {
        // The first-run data stops before it stores the UI settings (README), so they are stored as
        // OmadacSettingService.initGlobalSettings stores InitData.json's, then read by the GET's service.
        SpringContextHolder.getBean(UIInterfaceRepository.class)
                .save(InitDataCache.getInitData().getGlobalSetting().getUiInterface());
        // The GET's result goes to the validator, so what the controller returns must pass the
        // same checks that are applied to input.
        OperationResponse got = SpringContextHolder.getBean(MaintenanceApiService.class).getUiInterface();
        OperationResponse checked = SpringContextHolder.getBean(EntryValidator.class).validate(got.getResult());
        // The validator's message is the assertion message, so a failure shows why the settings
        // were rejected.
        assertEquals(ErrorCode.OK.getCode(), checked.getErrorCode(), checked.getMsg());
    }

    @Test
    void aRefusedDeleteOfThePrimarySiteKeepsItsSiteLock() {
        String site = TestHome.defaultSite().getKey();
        // Removing the default site is refused with PARAM_ERROR.
        assertEquals(OperationResponse.PARAM_ERROR.getErrorCode(), SpringContextHolder.getBean(SiteService.class)
                .removeSite(site, ControlType.LOCAL_WEB, false, null).getErrorCode());
        // The adopt step (EapAdoptSuccessHandler) takes the site's read lock.
        Lock lock = SiteLockManager.tryReadLock(site);
        assertNotNull(lock);
        // Released so that later tests can lock the site.
        lock.unlock();
    }

    @Test
    void clearingTheRawDeviceIdBeforeAnIdIsStoredKeepsCloudAccessDisabled() {
        CloudDeviceInfoRepoService info = SpringContextHolder.getBean(CloudDeviceInfoRepoService.class);
        // Cloud access is switched off first, so the test starts from a known state.
        info.setCloudAccessEnable(false);
        info.clearRawDeviceId();
        // Clearing the raw id must not switch cloud access back on.
        assertFalse(info.isCloudAccessEnable());
    }

    @Test
    void aRestoredNotificationWithoutItsAlertFlagLeavesTheAlertCountReadable() {
        // A backup's notification entry without an alert flag is stored as the restore unit reads it.
        NotificationBackupDTO entry = new NotificationBackupDTO();
        entry.setKey(LogEnum.DEV_CONN.key());
        entry.setEvent(true);
        entry.setEmail(false);
        NotificationSettingBackupDTO backup = new NotificationSettingBackupDTO();
        backup.setSite("restored-site");
        backup.setNotifications(Collections.singletonList(entry));
        // buildSetting turns the backup into a site setting for "restored-site", which is saved
        // directly without running a full restore.
        SpringContextHolder.getBean(SiteSettingRepository.class)
                .save(SpringContextHolder.getBean(NotificationSettingRestoreUnitV40000.class).buildSetting(backup));
        // Reading that site's alert count must return OK even though its notification entry has no
        // alert flag.
        assertEquals(ErrorCode.OK.getCode(),
                SpringContextHolder.getBean(LogApiService.class).getAlertNum("restored-site").getErrorCode());
    }
}
