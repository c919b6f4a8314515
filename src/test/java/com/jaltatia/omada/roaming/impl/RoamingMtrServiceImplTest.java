/*
 * Checks that when AP A gets a new roaming pattern, a neighbour AP B that has never been sent A's
 * pattern receives A's full params rather than a delta. ApSetMsgService is replaced by a JDK
 * dynamic proxy that records, for each receiving MAC, the first pattern of each roaming info it is
 * asked to send, and always returns true. B is put into RoamingApCache with A as a related AP,
 * while B's neighbour set holds only B itself.
 */
package com.jaltatia.omada.roaming.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingInfo;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingPat;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.roaming.cache.RoamingApCache;
import com.jaltatia.omada.roaming.cache.bo.RoamingAp;
import com.jaltatia.omada.roaming.cache.bo.RoamingApPat;
import com.jaltatia.omada.roaming.cache.bo.RoamingRelatedAp;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RoamingMtrServiceImplTest {

    @Test
    void aNeighbourThatNeverHadThePatternGetsTheFullParamsNotTheDelta() {
        Map<String, IssuedRoamingPat> sent = new HashMap<>();
        RoamingMtrServiceImpl service = new RoamingMtrServiceImpl();
        service.setApSetMsgService((ApSetMsgService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ApSetMsgService.class}, (proxy, method, args) -> {
                    // Reads the call's arguments by position: args[1] is the IssuedRoamingInfo
                    // being sent and args[2] the target MAC used as the key. Every proxied method
                    // is read this way, so a call with other arguments would fail here.
                    sent.put((String) args[2], ((IssuedRoamingInfo) args[1]).getPats().get(0));
                    return true;
                }));
        // B lists A as a neighbour and so far holds only its own pattern
        RoamingApCache.putAp("BB-BB-BB-BB-BB-B0", new RoamingAp("BB-BB-BB-BB-BB-BB", "BB-BB-BB-BB-BB-B0", 0,
                Arrays.asList(new RoamingRelatedAp("AA-AA-AA-AA-AA-AA", "AA-AA-AA-AA-AA-A0", 1))));
        // B's neighbour set holds only B's own MAC, so A's pattern is not yet known at B.
        RoamingApCache.putNeighbors("BB-BB-BB-BB-BB-BB", new HashSet<>(Arrays.asList("BB-BB-BB-BB-BB-BB")));

        service.setRoamingPattern("AA-AA-AA-AA-AA-AA", new RoamingApPat("AA-AA-AA-AA-AA-AA", Arrays.asList(1, 2),
                Arrays.asList(Arrays.asList(0, 2))));

        // The full params [1, 2] arrive and paramUp stays null, which is the non-delta form.
        assertEquals(Arrays.asList(1, 2), sent.get("BB-BB-BB-BB-BB-BB").getParams());
        assertNull(sent.get("BB-BB-BB-BB-BB-BB").getParamUp());
        // Removes B's AP entry from the static cache after the assertions pass.
        RoamingApCache.removeAp("BB-BB-BB-BB-BB-B0");
    }
}
