/*
 * Rate-limit setting with an on/off flag and a down limit and an up limit, built either empty or
 * with all three values.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.ssidemberd;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.validator.constraints.Range;

public class RateLimitOverdue {
	private boolean enable;
	/**
	 * Both limits allow 0 to 10240000 only when validated; as longs they hold any value until a
	 * validator checks them.
	 */
	@Range(min = 0, max = 10240000, message = "Value of downLimit is from 0 to 10240000")
	private long downLimit;
	@Range(min = 0, max = 10240000, message = "Value of upLimit is from 0 to 10240000")
	private long upLimit;

	public RateLimitOverdue() {
	}

	public RateLimitOverdue(boolean enable, long downLimit, long upLimit) {
		this.enable = enable;
		this.downLimit = downLimit;
		this.upLimit = upLimit;
	}

	public boolean isEnable() {
		return enable;
	}

	public long getDownLimit() {
		return downLimit;
	}

	public long getUpLimit() {
		return upLimit;
	}

    @Override
    public String toString(){
        return ToStringBuilder.reflectionToString(this);
    }

}
