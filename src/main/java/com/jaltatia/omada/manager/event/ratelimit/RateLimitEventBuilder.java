/*
 * Fluent builder for RateLimitEvent: profile() stores the value and returns this, and build()
 * creates the event from it.
 */
package com.jaltatia.omada.manager.event.ratelimit;

import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;

public class RateLimitEventBuilder {
	private RateLimitPO profile;

	/**
	 * Package-private, so code outside this package gets a builder only through
	 * RateLimitEvent.builder().
	 */
	RateLimitEventBuilder() {
	}

	public RateLimitEventBuilder profile(RateLimitPO profile) {
		this.profile = profile;
		return this;
	}

	public RateLimitEvent build() {
		// If profile() was never called, the event is built with a null profile.
		return new RateLimitEvent(this.profile);
	}

	public String toString() {
		return "RateLimitEvent.RateLimitEventBuilder(profile=" + this.profile + ")";
	}
}
