/*
 * Request bean for the notification switches of a site.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.log;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The notification switches of a site, one entry per log type key.
 */
@Getter
@Setter
@ToString
public class NotificationSettingVO {
    @NotNull
    @Valid
    private List<NotificationVO> notifications;
}
