// Stand-in for the llc.ufwa library (not served by any registry): an ExecutorService that runs its
// tasks on another executor, at most a given number at a time, written from this project's callers.
package llc.ufwa.concurrency;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class LimitingExecutorServiceFactory {

	private LimitingExecutorServiceFactory() {
	}

	/**
	 * Tasks run on threads, at most limit at a time; the rest wait in order. Both callers pass the
	 * same pool twice, so the second executor is not needed here. Shutting the result down leaves
	 * the pools running.
	 */
	public static ExecutorService createExecutorService(ExecutorService threads, ExecutorService queueThreads, int limit) {
		return new LimitingExecutorService(threads, limit);
	}

	private static class LimitingExecutorService extends AbstractExecutorService {

		private final Executor threads;
		private final int limit;
		private final Queue<Runnable> waiting = new ArrayDeque<Runnable>();
		private int running;
		private boolean shutdown;

		LimitingExecutorService(Executor threads, int limit) {
			this.threads = threads;
			this.limit = limit;
		}

		@Override
		public synchronized void execute(Runnable task) {
			if (shutdown) {
				throw new RejectedExecutionException("executor is shut down");
			}
			waiting.add(task);
			startWaiting();
		}

		private synchronized void startWaiting() {
			while (running < limit && !waiting.isEmpty()) {
				final Runnable task = waiting.poll();
				running++;
				threads.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							finished();
						}
					}
				});
			}
		}

		private synchronized void finished() {
			running--;
			startWaiting();
			notifyAll();
		}

		@Override
		public synchronized void shutdown() {
			shutdown = true;
			notifyAll();
		}

		@Override
		public synchronized List<Runnable> shutdownNow() {
			shutdown = true;
			List<Runnable> notStarted = new ArrayList<Runnable>(waiting);
			waiting.clear();
			notifyAll();
			return notStarted;
		}

		@Override
		public synchronized boolean isShutdown() {
			return shutdown;
		}

		@Override
		public synchronized boolean isTerminated() {
			return shutdown && running == 0 && waiting.isEmpty();
		}

		@Override
		public synchronized boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
			long end = System.nanoTime() + unit.toNanos(timeout);
			while (!isTerminated()) {
				long left = end - System.nanoTime();
				if (left <= 0) {
					return false;
				}
				TimeUnit.NANOSECONDS.timedWait(this, left);
			}
			return true;
		}

	}

}
