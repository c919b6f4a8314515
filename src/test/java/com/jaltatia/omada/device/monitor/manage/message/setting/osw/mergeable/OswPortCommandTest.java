/*
 * Checks two pieces of switch setting handling without starting the program. First, OswPortCommand
 * must merge a newly queued PoE edit into the pending OswConfigBody for the same port. Second, a
 * CloneableSetting must hand back a topology equal to the one it wraps, even when a port has a
 * null client list. port1Poe builds a port setting for port 1 only, with the given PoE enable and
 * restart values, so two calls stand for two edits of one port.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.manage.config.osw.OswPort;
import com.jaltatia.omada.device.message.manage.config.osw.TopologyConfig;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswPortClient;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortConfig;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortPoe;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.TopologyEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingMergeBO;
import com.jaltatia.omada.device.monitor.manage.message.setting.CloneableSetting;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class OswPortCommandTest {

    private static OswPort port1Poe(Integer enable, Integer restart) {
        OswPortPoe poe = new OswPortPoe();
        poe.setEnable(enable);
        poe.setRestart(restart);
        OswPortConfig config = new OswPortConfig();
        config.setPortList(Collections.singleton(1));
        config.setPoe(poe);
        // An ArrayList is used, so the port list accepts additions, unlike a singleton list.
        List<OswPortConfig> ports = new ArrayList<>();
        ports.add(config);
        OswPort port = new OswPort();
        port.setPorts(ports);
        return port;
    }

    @Test
    void aPoeRestartQueuedAfterAPendingPoeEnableIsSentWithBoth() {
        OswConfigBody pending = new OswConfigBody();
        // The pending setting turns PoE on for port 1 but does not set restart.
        pending.setPort(port1Poe(1, null));

        // The new edit sets only restart for the same port, with enable left null; the MAC and
        // device type go in the merge BO.
        new OswPortCommand().handle(OswSettingType.PORT, port1Poe(null, 1),
                new BaseSettingMergeBO("AA-BB-CC-DD-EE-01", DeviceTypeEnum.SWITCH), pending);

        List<OswPortConfig> merged = pending.getPort().getPorts();
        // The merge must leave a single entry for port 1, not two, and that entry must keep the
        // pending enable and add the new restart.
        assertEquals(1, merged.size());
        assertEquals(1, merged.get(0).getPoe().getEnable());
        assertEquals(1, merged.get(0).getPoe().getRestart());
    }

    @Test
    void aTopologyWithAPortWithoutAClientListIsCopiedWhenRead() {
        // Port 3's client entry has a null client list, which the copy must handle.
        TopologyConfig topology = TopologyEncoder.toTopologyConfig(1, Collections.singleton(2),
                Collections.singletonList(new OswPortClient(3, null)));

        // Reading the value through CloneableSetting must give a topology equal to the original.
        assertEquals(topology, new CloneableSetting<>(topology).getValue());
    }
}
