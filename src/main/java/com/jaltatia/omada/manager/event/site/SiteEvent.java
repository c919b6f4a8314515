/*
 * Its listeners run on the site-event thread after post returns, so the publisher's later steps
 * may happen before any listener sees the event.
 */
package com.jaltatia.omada.manager.event.site;

import lombok.Getter;
import lombok.ToString;

/**
 * Published on the SITE_EVENT topic when a site is added, deleted or changed. Both fields are
 * fixed by the constructor.
 */
@Getter
@ToString
public class SiteEvent {
	private final SiteEventAction eventType; //站点事件类型

	private final String siteKey; //站点key

	public SiteEvent(SiteEventAction eventType, String siteKey) {
		this.eventType = eventType;
		this.siteKey = siteKey;
	}
}
