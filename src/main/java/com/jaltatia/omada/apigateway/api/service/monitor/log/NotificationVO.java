/*
 * Carries one site notification setting: fromDO copies the key and the event, alert and email
 * flags from a NotificationDO, and derives shortMsg and module from the key through LogEnum. The
 * NotNull fields mark what incoming data must supply, while module is read-only for JSON, so it is
 * written out but ignored when a request is read.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.log;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class NotificationVO {

    @NotNull
    private String key;
    private String shortMsg;
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String module;
    @NotNull
    private Boolean event;
    @NotNull
    private Boolean alert;
    @NotNull
    private Boolean email;

    public static NotificationVO fromDO(NotificationDO notificationDO) {
        // A null entity gives a null result rather than an empty object.
        if (notificationDO == null){
            return null;
        }
        NotificationVO vo = new NotificationVO();

        vo.setKey(notificationDO.getKey());
        vo.setShortMsg(LogEnum.resolve(notificationDO.getKey()).format());

        vo.setAlert(notificationDO.getAlert());
        vo.setEmail(notificationDO.getEmail());
        vo.setEvent(notificationDO.getEvent());
        vo.setModule(LogEnum.resolve(notificationDO.getKey()).module());

        return vo;
    }

}
