/*
 * Hands one Callable to a cached thread pool shared by every instance; execute returns at once and
 * drops the Future that the pool gives back.
 */
package com.torvaren.download.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one task on the shared background pool.
 */
public class TaskExcutor<T> {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	private final Callable<T> task;

	public TaskExcutor(Callable<T> task) {
		this.task = task;
	}

	public void execute() {
		POOL.submit(task);
	}
}
