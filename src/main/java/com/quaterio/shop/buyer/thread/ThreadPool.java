package com.quaterio.shop.buyer.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application's shared pool of background threads.
 */
public class ThreadPool {
	private static ExecutorService pool;

	/**
	 * 创建固定大小的线程池
	 */
	public static void initThreadPool(int threadCount) {
		pool = Executors.newFixedThreadPool(threadCount);
	}
}
