/*
 * Builds a header DTO with fixed version strings, the platform, the current time in milliseconds
 * and a backup level, then writes it under the main-info key. The two methods differ only in that
 * level, so the restore side can reject a site export offered as a controller backup, and the
 * reverse.
 */
package com.jaltatia.omada.backup.maininfo;

import com.jaltatia.omada.backup.AbstractStreamWriter;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.model.BackupTarget;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.SystemUtil;

import java.io.IOException;

@KeepClassNameAndSetter
public class OmadacMainInfoBackupUnit extends AbstractStreamWriter {

    @Override
    public void write(JsonStreamWriter jsonStreamWriter) throws IOException {
        MainInfoDTO dto = new MainInfoDTO();
        // restoreSite accepts a file only when this value parses to the same number as its own
        // fixed version.
        dto.setVer("4.3.0");
        dto.setSoftVer("4.3.5");
        dto.setPlatform(SystemUtil.getPlatform());
        dto.setBackupTime(System.currentTimeMillis());
        dto.setBackupLevel(BackupTarget.CONTROLLER.getLabel());
        jsonStreamWriter.writeObject(BackupType.MAIN_INFO.getKey(), dto);
    }

    @Override
    public void writeSiteExport(JsonStreamWriter jsonStreamWriter) throws IOException {
        MainInfoDTO dto = new MainInfoDTO();
        dto.setVer("4.3.0");
        dto.setSoftVer("4.3.5");
        dto.setPlatform(SystemUtil.getPlatform());
        dto.setBackupTime(System.currentTimeMillis());
        // restoreSite rejects any header whose level is not exactly this site label.
        dto.setBackupLevel(BackupTarget.SITE.getLabel());
        jsonStreamWriter.writeObject(BackupType.MAIN_INFO.getKey(), dto);
    }
}
