/*
 * Holds one shared scheduled executor, backed by a single thread whose name follows
 * restore-v310-clear-%s, which RestoreCache uses to run its delayed clear.
 */
package com.jaltatia.omada.backup.overdue.cache;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

class ClearScheduler {

	private ClearScheduler(){
	}

	private static ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1,
			new ThreadFactoryBuilder()
					.setNameFormat("restore-v310-clear-%s").build());

	public static ScheduledExecutorService getExecutor(){
		return executor;
	}

}
