/*
 * Maps the numeric subject of a device notify to an enum constant and to the class its content is
 * converted into. SET_NOTIFY has no content class because its requests go to listeners
 * unconverted.
 */
package com.jaltatia.omada.device.monitor.device.notify;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.message.manage.notify.req.DataCollectNotifyContent;
import com.jaltatia.omada.device.message.manage.notify.req.MacAuthNotifyContent;

@KeepClass
public enum NotifySubjectEnum {
    EAP_MAC_AUTH(1, MacAuthNotifyContent.class),

    SET_NOTIFY(2, null),

    EAP_DATA_COLLECT(3, DataCollectNotifyContent.class),
    ;

    private final int subject;
    private final Class clazz;

    NotifySubjectEnum(int subject, Class<?> clazz) {
        this.subject = subject;
        this.clazz = clazz;
    }

    /**
     * A linear scan over the constants; an unknown code returns null rather than throwing.
     */
    public static NotifySubjectEnum resolve(int subject) {
        for (NotifySubjectEnum e : NotifySubjectEnum.values()) {
            if (e.subject == subject) {
                return e;
            }
        }
        return null;
    }

    public int getSubject() {
        return this.subject;
    }

    public <T> Class<T> getContentClass() {
        return clazz;
    }
}
