/*
 * Checks how SsidCommand merges a new SSID change into a config body that has not been pushed yet.
 * A pending 2.4 GHz ADD for SSID id 1 named "guest" is followed by a MODIFY of the same id that
 * renames it to "guest-new". The merge must keep a single entry that is still an ADD, carries the
 * new name and has no old name, and handle must report true.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.manage.config.eap.SsidC;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingMergeBO;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SsidCommandTest {

    /**
     * Builds an SsidConfig holding exactly one SsidC with the given id, operation code and names;
     * oldName may be null, as it is for an add.
     */
    private static SsidConfig ssids(int id, OperationType op, String name, String oldName) {
        SsidC ssid = new SsidC();
        ssid.setId(id);
        ssid.setOperation(op.getValue());
        ssid.setSsidName(name);
        ssid.setOldSsidName(oldName);
        List<SsidC> list = new ArrayList<>();
        list.add(ssid);
        SsidConfig config = new SsidConfig();
        config.setSsid(list);
        return config;
    }

    @Test
    void aPendingAddModifiedBeforeThePushIsStillSentAsOneAddCarryingTheNewerSetting() {
        EapConfigBody pending = new EapConfigBody();
        pending.setSsid2G(ssids(1, OperationType.ADD, "guest", null));

        // handle merges into the pending body in place, so the assertions read pending rather than
        // a returned config.
        boolean kept = new SsidCommand().handle(EapSettingType.ECB_SSID_2G,
                ssids(1, OperationType.MODIFY, "guest-new", "guest"),
                new EapSettingMergeBO("AA-BB-CC-DD-EE-FF", true), pending);

        assertTrue(kept);
        List<SsidC> merged = pending.getSsid2G().getSsid();
        assertEquals(1, merged.size());
        assertEquals(OperationType.ADD.getValue(), merged.get(0).getOperation());
        assertEquals("guest-new", merged.get(0).getSsidName());
        // The old name stays null because the merged entry is still an add, so the device has no
        // earlier name to rename from.
        assertNull(merged.get(0).getOldSsidName());
    }
}
