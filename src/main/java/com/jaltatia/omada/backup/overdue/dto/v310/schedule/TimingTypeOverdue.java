/*
 * Schedule frequencies, each paired with a fixed int code, from 0 for Hourly to 4 for Yearly.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.schedule;

public enum TimingTypeOverdue {
	
	Hourly(0),
	Daily(1),
    Weekly(2),
    Monthly(3),
    Yearly(4);
	
	private int value;

    public int getValue() {
        return value;
    }
	
	TimingTypeOverdue(int value) {
		this.value = value;
	}

}
