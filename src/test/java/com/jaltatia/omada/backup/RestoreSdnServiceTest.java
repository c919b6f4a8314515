package com.jaltatia.omada.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.maininfo.OmadacMainInfoBackupUnit;
import com.jaltatia.omada.backup.restore.RestoreSdnService;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.global.DbVersionDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.global.DbVersionRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RestoreSdnServiceTest {

    private static OmadaBootstrap bootstrap;

    @BeforeAll
    static void start() throws Exception {
        bootstrap = TestHome.startProgram();
    }

    @AfterAll
    static void stop() {
        bootstrap.shutdown();
    }

    @Test
    void aRestoreFailingOnAnEntryPutsTheKeptUsersBackAndEndsTheRestoringState() throws Exception {
        UserRepository users = (UserRepository) SpringContextHolder.getBean("userRepository");
        DbVersionRepository dbVersions = (DbVersionRepository) SpringContextHolder.getBean("dbVersionRepository");
        dbVersions.save(new DbVersionDO("4.4.0"));
        UserDO admin = new UserDO();
        admin.setName("second-admin");
        admin.setRoleType(UserRole.SYSTEM_ADMIN.getCode());
        users.save(admin);

        // A backup of this generation whose user entry is not a list: the current data is cleared
        // (admins included) before the user unit fails on it.
        JsonFactory factory = new JsonFactory();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JsonGenerator generator = factory.createGenerator(out)) {
            JsonStreamWriter writer = new JsonStreamWriter(generator);
            writer.configureMapper();
            writer.startObject();
            new OmadacMainInfoBackupUnit().write(writer);
            writer.writeString("user", "not a list");
            writer.endObject();
        }
        JsonParser parser = factory.createParser(out.toByteArray());
        parser.nextToken();
        parser.nextToken();

        RestoreSdnService service = (RestoreSdnService) SpringContextHolder.getBean("restoreSdnService");
        OperationResponse response = service.restore(parser);

        assertEquals(ErrorCode.RESTORE_ERROR.getCode(), response.getErrorCode());
        assertNotNull(users.findByName("second-admin"));
        assertFalse(ControllerStatus.getRestoring());
        assertEquals("4.4.0", dbVersions.findById("dbVersion").get().getDbVersion());
    }
}
