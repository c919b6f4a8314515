/*
 * Binds inbound device network event types to their handlers at startup. registerListeners pulls
 * each listener bean out of the Spring context and hands it to EventDispatcher under one
 * EventType. The class keeps no state of its own. Registrations run one after another in a fixed
 * order, so if a bean lookup throws partway through, the types before it stay registered and the
 * rest do not.
 */
package com.jaltatia.omada.device.monitor.base;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.event.EventDispatcher;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.monitor.adopt.event.AdoptFailEventListener;
import com.jaltatia.omada.device.monitor.adopt.event.AdoptSuccessEventListener;
import com.jaltatia.omada.device.monitor.auth.event.PortalQueryEventListener;
import com.jaltatia.omada.device.monitor.device.event.TimeoutEventListener;
import com.jaltatia.omada.device.monitor.device.inform.InformEventListener;
import com.jaltatia.omada.device.monitor.device.notify.NotifyEventListener;
import com.jaltatia.omada.device.monitor.device.rebuild.RebuildEventListener;
import com.jaltatia.omada.device.monitor.discovery.DiscoveryEventListener;
import com.jaltatia.omada.device.monitor.manage.message.event.ForgetReplyEventListener;
import com.jaltatia.omada.device.monitor.manage.message.event.GetReplyEventListener;
import com.jaltatia.omada.device.monitor.manage.message.event.SettingReplyEventListener;
import com.jaltatia.omada.device.monitor.upgrade.event.SendUpgradeFileEventListener;
import com.jaltatia.omada.device.monitor.upgrade.event.UpgradeReplyEventListener;
import com.jaltatia.omada.device.monitor.upgrade.event.UpgradeStatusEventListener;

/**
 * 事件监听注册
 *
 */
public class EventListenerRegistry {

    /**
     * Must run after the Spring context is ready, because every listener is fetched from it. Each
     * message type is bound to exactly one listener bean. Beans fetched by name are cast to their
     * listener class, so a bean of another type under that name fails with ClassCastException
     * here.
     */
    public static void registerListeners() {
        // 将设备上报事件对应的回调对象注册到Dispatcher中
        // inform
        InformEventListener informEventListener =
                (InformEventListener) SpringContextHolder.getBean("informEventListener");
        // NET_INFO is registered first. Its listener comes from the device inform package rather
        // than from an event subpackage.
        EventDispatcher.registerListener(EventType.NET_INFO, informEventListener);

        // discovery reply
        DiscoveryEventListener discoveryEventListener =
                (DiscoveryEventListener) SpringContextHolder.getBean("discoveryEventListener");
        EventDispatcher.registerListener(EventType.NET_DISCOVERY, discoveryEventListener);

        // adopt success reply
        AdoptSuccessEventListener adoptSuccessEventListener = (AdoptSuccessEventListener) SpringContextHolder.getBean("adoptSuccessEventListener");
        // Adopt success and adopt fail are separate event types, each bound to its own listener
        // class from the adopt package.
        EventDispatcher.registerListener(EventType.NET_ADOPT_SUCCESS, adoptSuccessEventListener);

        // adopt fail reply
        AdoptFailEventListener adoptFailEventListener = (AdoptFailEventListener) SpringContextHolder.getBean("adoptFailEventListener");
        EventDispatcher.registerListener(EventType.NET_ADOPT_FAIL, adoptFailEventListener);

        // setting &get reply
        SettingReplyEventListener settingReplyEventListener =
                (SettingReplyEventListener) SpringContextHolder.getBean("settingReplyEventListener");
        // The SETTING_REPLY and GET_REPLY listeners both come from the manage.message.event
        // package, as does the forget-reply listener registered at the end.
        EventDispatcher.registerListener(EventType.NET_SETTING_REPLY, settingReplyEventListener);

        // GET_REPLY has its own listener, separate from SETTING_REPLY, even though both sit under
        // one heading.
        GetReplyEventListener getReplyEventListener =
                (GetReplyEventListener) SpringContextHolder.getBean("getReplyEventListener");
        EventDispatcher.registerListener(EventType.NET_GET_REPLY, getReplyEventListener);

        // timeout
        TimeoutEventListener timeoutEventListener = (TimeoutEventListener) SpringContextHolder.getBean("timeoutEventListener");
        // NET_TIMEOUT gets a listener from the device event package, apart from the reply
        // listeners in the manage and adopt packages.
        EventDispatcher.registerListener(EventType.NET_TIMEOUT, timeoutEventListener);

        // upgrade
        UpgradeReplyEventListener upgradeReplyEventListener =
                (UpgradeReplyEventListener) SpringContextHolder.getBean("upgradeReplyEventListener");
        // The upgrade group binds three event types (reply, status and send-file) to three
        // separate listener beans from the upgrade package.
        EventDispatcher.registerListener(EventType.NET_UPGRADE_REPLY, upgradeReplyEventListener);

        UpgradeStatusEventListener upgradeStatusEventListener =
                (UpgradeStatusEventListener) SpringContextHolder.getBean("upgradeStatusEventListener");
        EventDispatcher.registerListener(EventType.NET_UPGRADE_STATUS, upgradeStatusEventListener);

        SendUpgradeFileEventListener sendUpgradeFileEventListener =
                (SendUpgradeFileEventListener) SpringContextHolder.getBean("sendUpgradeFileEventListener");
        EventDispatcher.registerListener(EventType.NET_UPGRADE_SEND_FILE, sendUpgradeFileEventListener);

        // Portal query has no heading of its own. Its listener comes from the auth package and is
        // fetched by bean name with a cast, unlike the three lookups after it.
        PortalQueryEventListener portalQueryEventListener =
                (PortalQueryEventListener) SpringContextHolder.getBean("portalQueryEventListener");
        EventDispatcher.registerListener(EventType.NET_PORTAL_QUERY, portalQueryEventListener);

        // The last three listeners are looked up by type rather than by bean name, so renaming
        // those beans does not affect them.
        NotifyEventListener notifyEventListener = SpringContextHolder.getBeanByType(NotifyEventListener.class);
        // getBeanByType returns the listener already typed, so these three registrations need no
        // explicit cast.
        EventDispatcher.registerListener(EventType.NET_NOTIFY_REQUEST, notifyEventListener);

        RebuildEventListener rebuildEventListener = SpringContextHolder.getBeanByType(RebuildEventListener.class);
        EventDispatcher.registerListener(EventType.NET_REBUILD_REQUEST, rebuildEventListener);

        ForgetReplyEventListener forgetReplyEventListener = SpringContextHolder.getBeanByType(ForgetReplyEventListener.class);
        // FORGET_REPLY is registered last. It is the only reply type looked up by bean type rather
        // than by name.
        EventDispatcher.registerListener(EventType.NET_FORGET_REPLY, forgetReplyEventListener);
    }
}
