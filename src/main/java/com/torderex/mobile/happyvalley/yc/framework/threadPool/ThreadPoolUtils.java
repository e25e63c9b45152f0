/*
 * Shared pool of four threads for all background tasks. Extra tasks wait in the executor's
 * unbounded queue rather than being rejected.
 */
package com.torderex.mobile.happyvalley.yc.framework.threadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolUtils {

	private static final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
