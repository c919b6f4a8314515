/*
 * Restores vouchers from an older backup layout, reading the already parsed list from the shared
 * data map under the voucher key. Each non-null entry is converted to the stored entity and saved
 * on its own. The conversion copies the properties whose names match, then maps the quota and
 * limit fields by hand and rescales the end time.
 */
package com.jaltatia.omada.service.site.portal.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.VoucherOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class VoucherRestoreUnitV30100 extends OverdueRestoreUnit {
    private static final Logger logger = LoggerFactory.getLogger(VoucherRestoreUnitV30100.class);

    @Autowired
    private VoucherRepository voucherRepository;

    public void restore(ImmutableMap<String, Object> dataMap) throws RestoreException {
        List<VoucherOverdue> vouchers = (List<VoucherOverdue>) dataMap.get(BackupKey.KEY_VOUCHER.getValue());
        // A missing key or an empty list ends the restore without writing anything.
        if (CollectionUtils.isEmpty(vouchers)) {
            return;
        }
        for (VoucherOverdue voucher : vouchers) {
            if (voucher == null) {
                continue;
            }
            VoucherDO voucherDO = convertToVoucherDO(voucher);
            voucherRepository.save(voucherDO);
        }
    }

    private VoucherDO convertToVoucherDO(VoucherOverdue voucher) {
        if (voucher == null) {
            return null;
        }
        VoucherDO voucherDO = new VoucherDO();
        BeanUtils.copyProperties(voucher, voucherDO);
        // The old per-voucher quota becomes the maximum number of users, while the byte quota
        // below becomes the traffic limit.
        voucherDO.setMaxUsers(voucher.getQuota());
        voucherDO.setDownLimitEnable(voucher.getDownLimitEnable());
        voucherDO.setDownLimit(voucher.getDownLimit());
        voucherDO.setUpLimitEnable(voucher.getUpLimitEnable());
        voucherDO.setUpLimit(voucher.getUpLimit());
        voucherDO.setTrafficLimitEnable(voucher.getByteQuotaEnable());
        voucherDO.setTrafficLimit(voucher.getByteQuota());

        // The old end time is in seconds and the entity keeps milliseconds, so 90 becomes 90000;
        // this replaces any value the bulk copy may have placed there.
        voucherDO.setEndTime(voucher.getEndTime() * 1000L);

        return voucherDO;
    }
}
