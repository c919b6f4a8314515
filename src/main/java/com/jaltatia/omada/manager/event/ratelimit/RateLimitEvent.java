/*
 * Wraps a single RateLimitPO profile. builder() hands out a RateLimitEventBuilder, whose build()
 * calls the all-args constructor.
 */
package com.jaltatia.omada.manager.event.ratelimit;

import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class RateLimitEvent {

	private RateLimitPO profile;

	public static RateLimitEventBuilder builder() {
		return new RateLimitEventBuilder();
	}
}
