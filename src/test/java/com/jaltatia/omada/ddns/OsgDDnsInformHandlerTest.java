/*
 * Checks how OsgDDnsInformHandler merges one gateway's DDNS entries into DDnsCache for a site. Two
 * informs from the same device carry entries 1 and 2, and only entry 2's IP changes between them.
 * The cache must still hold two entries, and entry 1 must keep the update time from the first
 * inform. Entry 2 must take the new IP with a later time.
 */
package com.jaltatia.omada.ddns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.ddns.monitor.cache.DDnsCache;
import com.jaltatia.omada.ddns.monitor.dto.OsgDDnsDTO;
import com.jaltatia.omada.ddns.monitor.handler.OsgDDnsInformHandler;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgDDns;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgDDns;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class OsgDDnsInformHandlerTest {

    /**
     * Every entry has status 1 and a domain name built from its id, so entries differ only by id
     * and IP.
     */
    private static OsgDDns ddns(int id, String ip) {
        OsgDDns entry = new OsgDDns();
        entry.setEntryId(id);
        entry.setStatus(1);
        entry.setIp(ip);
        entry.setDomainName(Collections.singletonList("gw" + id + ".example.net"));
        return entry;
    }

    private static OsgInformBody inform(OsgDDns... entries) {
        InformOsgDDns block = new InformOsgDDns();
        block.setDdnss(Arrays.asList(entries));
        OsgInformBody body = new OsgInformBody();
        body.setOsgDDns(block);
        return body;
    }

    private static long lastUpdated(List<OsgDDnsDTO> entries, int id) {
        // get() throws NoSuchElementException when the id is absent, so an entry dropped from the
        // cache fails the test here.
        return entries.stream().filter(e -> e.getEntryId() == id).findFirst().get().getLastUpdated();
    }

    @Test
    void aRepeatedInformKeepsTheUpdateTimeOfUnchangedEntriesOnly() throws Exception {
        OsgDDnsInformHandler handler = new OsgDDnsInformHandler();
        handler.handle("ctrl", "site-ddns", "AA-BB-CC-00-00-01", inform(ddns(1, "1.1.1.1"), ddns(2, "2.2.2.2")), 0L);
        List<OsgDDnsDTO> first = DDnsCache.getEntries("site-ddns");
        long firstTime = lastUpdated(first, 1);

        // The 20 ms pause lets a fresh update time be strictly later than the first one.
        Thread.sleep(20);
        handler.handle("ctrl", "site-ddns", "AA-BB-CC-00-00-01", inform(ddns(1, "1.1.1.1"), ddns(2, "2.2.2.9")), 0L);
        List<OsgDDnsDTO> second = DDnsCache.getEntries("site-ddns");

        assertEquals(2, second.size());
        assertEquals(firstTime, lastUpdated(second, 1));
        assertTrue(lastUpdated(second, 2) > firstTime);
        assertEquals("2.2.2.9", second.stream().filter(e -> e.getEntryId() == 2).findFirst().get().getIp());
    }
}
