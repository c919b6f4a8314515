package com.jaltatia.omada.device.monitor.base;

import com.jaltatia.omada.common.spring.SpringContext;
import com.jaltatia.omada.device.dispatch.EventDispatcher;
import com.jaltatia.omada.device.dispatch.MessageType;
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
                (InformEventListener) SpringContext.getBean("informEventListener");
        EventDispatcher.register(MessageType.INFORM, informEventListener);

        // discovery reply
        DiscoveryEventListener discoveryEventListener =
                (DiscoveryEventListener) SpringContext.getBean("discoveryEventListener");
        EventDispatcher.register(MessageType.DISCOVERY, discoveryEventListener);

        // adopt success reply
        AdoptSuccessEventListener adoptSuccessEventListener = (AdoptSuccessEventListener) SpringContext.getBean("adoptSuccessEventListener");
        EventDispatcher.register(MessageType.ADOPT_SUCCESS, adoptSuccessEventListener);

        // adopt fail reply
        AdoptFailEventListener adoptFailEventListener = (AdoptFailEventListener) SpringContext.getBean("adoptFailEventListener");
        EventDispatcher.register(MessageType.ADOPT_FAIL, adoptFailEventListener);

        // setting &get reply
        SettingReplyEventListener settingReplyEventListener =
                (SettingReplyEventListener) SpringContext.getBean("settingReplyEventListener");
        EventDispatcher.register(MessageType.SETTING_REPLY, settingReplyEventListener);

        // GET_REPLY has its own listener, separate from SETTING_REPLY, even though both sit under
        // one heading.
        GetReplyEventListener getReplyEventListener =
                (GetReplyEventListener) SpringContext.getBean("getReplyEventListener");
        EventDispatcher.register(MessageType.GET_REPLY, getReplyEventListener);

        // timeout
        TimeoutEventListener timeoutEventListener = (TimeoutEventListener) SpringContext.getBean("timeoutEventListener");
        EventDispatcher.register(MessageType.TIMEOUT, timeoutEventListener);

        // upgrade
        UpgradeReplyEventListener upgradeReplyEventListener =
                (UpgradeReplyEventListener) SpringContext.getBean("upgradeReplyEventListener");
        EventDispatcher.register(MessageType.UPGRADE_REPLY, upgradeReplyEventListener);

        UpgradeStatusEventListener upgradeStatusEventListener =
                (UpgradeStatusEventListener) SpringContext.getBean("upgradeStatusEventListener");
        EventDispatcher.register(MessageType.UPGRADE_STATUS, upgradeStatusEventListener);

        SendUpgradeFileEventListener sendUpgradeFileEventListener =
                (SendUpgradeFileEventListener) SpringContext.getBean("sendUpgradeFileEventListener");
        EventDispatcher.register(MessageType.SEND_UPGRADE_FILE, sendUpgradeFileEventListener);

        PortalQueryEventListener portalQueryEventListener =
                (PortalQueryEventListener) SpringContext.getBean("portalQueryEventListener");
        EventDispatcher.register(MessageType.PORTAL_QUERY, portalQueryEventListener);

        // The last three listeners are looked up by type rather than by bean name, so renaming
        // those beans does not affect them.
        NotifyEventListener notifyEventListener = SpringContext.getBeanOfType(NotifyEventListener.class);
        EventDispatcher.register(MessageType.NOTIFY, notifyEventListener);

        RebuildEventListener rebuildEventListener = SpringContext.getBeanOfType(RebuildEventListener.class);
        EventDispatcher.register(MessageType.REBUILD, rebuildEventListener);

        ForgetReplyEventListener forgetReplyEventListener = SpringContext.getBeanOfType(ForgetReplyEventListener.class);
        EventDispatcher.register(MessageType.FORGET_REPLY, forgetReplyEventListener);
    }
}
