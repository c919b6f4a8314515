/*
 * Lets other components register prioritized handlers for the first stage of EAP, switch (OSW) or
 * gateway (OSG) inform processing. Each static method fetches the matching first-inform handler
 * bean by name from SpringContextHolder on first use and caches it in a static field. It then
 * passes the auto flag, the optional priority and the handler to that bean's addHandler. All three
 * methods are static synchronized and share the class lock, so bean lookups and registrations
 * never overlap.
 */
package com.jaltatia.omada.device.monitor.device.inform;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.monitor.device.inform.handler.HandlerPriority;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapFirstInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgFirstInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.OswFirstInformHandler;

import javax.annotation.Nullable;

public class FirstInformDispatcher {

    private static EapFirstInformHandler eapFirstInformHandler;
    private static OsgFirstInformHandler osgFirstInformHandler;
    private static OswFirstInformHandler oswFirstInformHandler;

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private FirstInformDispatcher(){};

    /**
     * priority may be null and is handed to addHandler unchanged; what a null priority means is
     * decided there.
     */
    public synchronized static void dispatchEapFirstInform(boolean auto, @Nullable HandlerPriority priority,
                                                           PrioritizedInformHandler<EapInformBody> prioritizedInformHandler) {
        // Only the first call performs the bean lookup; later calls reuse the cached instance.
        if (eapFirstInformHandler == null) {
            eapFirstInformHandler = (EapFirstInformHandler) SpringContextHolder.getBean("eapFirstInformHandler");
        }
        eapFirstInformHandler.addHandler(auto, priority, prioritizedInformHandler);
    }

    public synchronized static void dispatchOswFirstInform(boolean auto, @Nullable HandlerPriority priority,
                                                           PrioritizedInformHandler<OswInformBody> prioritizedInformHandler) {
        if (oswFirstInformHandler == null) {
            oswFirstInformHandler = (OswFirstInformHandler) SpringContextHolder.getBean("oswFirstInformHandler");
        }
        oswFirstInformHandler.addHandler(auto, priority, prioritizedInformHandler);
    }

    public synchronized static void dispatchOsgFirstInform(boolean auto, @Nullable HandlerPriority priority,
                                                           PrioritizedInformHandler<OsgInformBody> prioritizedInformHandler) {
        if (osgFirstInformHandler == null) {
            osgFirstInformHandler = (OsgFirstInformHandler) SpringContextHolder.getBean("osgFirstInformHandler");
        }
        osgFirstInformHandler.addHandler(auto, priority, prioritizedInformHandler);
    }
}
