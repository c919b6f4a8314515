/*
 * Restores VPN users from a backup by reading one VpnUserDTO and saving its whole user list in a
 * single batch through the repository. Unlike site import, the records are saved with the ids and
 * site values they had in the backup.
 */
package com.jaltatia.omada.service.site.vpn.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnUserDTO;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnUserRestoreUnitV40300 extends RestoreUnit {
    private static final Logger logger = LoggerFactory.getLogger(VpnUserRestoreUnitV40300.class);
    @Autowired
    private VpnUserRepository vpnUserRepository;

    /**
     * 按照要求恢复
     *
     * @param reader 备份恢复读取器
     * @param params 任意参数
     * @param cache  任意缓存
     * @throws IOException        读取reader异常
     * @throws RestoreException 恢复错误
     */
    @Override
    public void restore(BackupReader reader, String[] params, Map<RestoreKey, Object> cache)
            throws IOException, RestoreException {
        VpnUserDTO userDTO = reader.read(VpnUserDTO.class);
        // A null or empty user list skips the save entirely.
        if (CollectionUtils.isEmpty(userDTO.getVpnUsers())) {
            return;
        }
        // One saveAll call writes the list, so a failure surfaces to the caller instead of being
        // skipped user by user.
        vpnUserRepository.saveAll(userDTO.getVpnUsers());
    }
}
