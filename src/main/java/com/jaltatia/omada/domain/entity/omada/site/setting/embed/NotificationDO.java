/*
 * Records, for one key, whether alert, event and email notifications are on, as Boolean flags that
 * stay null when unset.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString
public class NotificationDO {

    @Field("key")
    private String key;

    @Field("alert")
    private Boolean alert;

    @Field("event")
    private Boolean event;

    @Field("email")
    private Boolean email;
}
