/*
 * Runs a TaskQueue's worker thread against counting tasks. It checks which list each task runs in,
 * how mode masks gate frame tasks, when adds and removes made mid-run take effect, and how pause,
 * rate and the StopWatch clock behave. The after-hook stops the queue and requires the worker to
 * end within 5 s.
 */
package task;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class TaskQueueTest {

	/**
	 * Both fields are volatile because the worker thread writes them and the test thread reads
	 * them.
	 */
	static class Counter extends Task {
		volatile int runs, mode = -1;

		Counter(int listId, int modeMask) {
			super(listId, modeMask);
		}

		@Override
		public void execute(TaskQueue owner) {
			runs++;
			mode = owner.getMode();
		}
	}

	TaskQueue q = new TaskQueue();

	@After
	public void stop() throws InterruptedException {
		q.stop();
		if (q.worker != null) q.worker.join(5000);
		assertFalse(q.worker != null && q.worker.isAlive());
	}

	/** Waits for the counter to reach runs, for at most 5 s. */
	static void await(Counter c, int runs) throws InterruptedException {
		for (int i = 0; i < 500 && c.runs < runs; i++) Thread.sleep(10);
		assertTrue(c.runs >= runs);
	}

	@Test
	public void runsStartTasksInModeZeroFrameTasksByModeAndEndTasksAtStop() throws Exception {
		// The T_ONCE task runs once in mode 0 and the T_END task once at stop. After start the
		// queue is in mode 1, where two, masked with 2, stays idle until setMode(2).
		Counter once = new Counter(Task.T_ONCE, -1), frame = new Counter(1, -1), two = new Counter(1, 2), end = new Counter(Task.T_END, -1);
		q.start(once, frame, two, end);
		await(frame, 3);
		assertEquals(1, frame.mode);
		assertEquals(0, two.runs);
		q.setMode(2);
		await(two, 1);
		assertEquals(2, two.mode);
		q.stop();
		q.worker.join(5000);
		assertEquals(1, once.runs);
		assertEquals(0, once.mode);
		assertEquals(1, end.runs);
	}

	@Test
	public void stopRightAfterStartEndsTheThread() throws Exception {
		Counter end = new Counter(Task.T_END, -1);
		q.start(end);
		q.stop();
		q.worker.join(5000);
		assertEquals(1, end.runs);
	}

	@Test
	public void queuedAndDeferredAddsAndRemovesReachTheListsAtTheFlush() throws Exception {
		Counter a = new Counter(1, -1), b = new Counter(1, -1), c = new Counter(1, -1), d = new Counter(3, -1);
		final Counter e = new Counter(2, -1);
		q.start(a, b, c);
		await(a, 1);
		q.queueRemove(a);
		// These queued changes, and the add deferred from another thread, reach the lists only at
		// the worker's flush, so the test waits for d and e to run.
		q.queueAdd(d);
		Thread other = new Thread() {
			public void run() {
				q.deferAdd(e);
			}
		};
		other.start();
		other.join();
		await(d, 1);
		await(e, 1);
		int stopped = a.runs;
		// The last task, c, took a's slot and still runs beside b.
		await(c, c.runs + 3);
		await(b, b.runs + 1);
		assertEquals(stopped, a.runs);
		q.queueRemove(c);
		await(b, b.runs + 2);
		stopped = c.runs;
		await(b, b.runs + 3);
		assertEquals(stopped, c.runs);
	}

	@Test
	public void pauseHoldsFramesAndTheClockAndTheRateSpacesFrames() throws Exception {
		Counter frame = new Counter(0, -1);
		q.setRate(20);
		q.start(frame);
		await(frame, 1);
		StopWatch clock = q.getClock();
		int runs = frame.runs;
		Thread.sleep(300);
		// 50 ms a frame: at most 6 frames and a partial one in 300 ms.
		assertTrue(frame.runs - runs <= 7);
		q.pause();
		Thread.sleep(60);
		runs = frame.runs;
		long time = clock.elapsedNanos();
		Thread.sleep(200);
		assertEquals(runs, frame.runs);
		assertEquals(time, clock.elapsedNanos());
		q.resume();
		await(frame, runs + 1);
		assertTrue(clock.elapsedNanos() > time);
		q.setRate(5);
		Thread.sleep(250);
		runs = frame.runs;
		Thread.sleep(600);
		// At rate 5 a frame takes 200 ms, so 600 ms allow three frames and a partial one.
		assertTrue(frame.runs - runs <= 4);
	}

	@Test
	public void resumeWithoutPauseKeepsTheClock() throws Exception {
		q.start();
		StopWatch clock = q.getClock();
		q.resume();
		Thread.sleep(150);
		long ms = clock.elapsedMillis();
		assertTrue(ms + " ms", ms >= 100 && ms < 1000);
	}

	@Test
	public void stopWatchLeavesOutTheTimeBetweenStartAndStop() {
		final long[] now = { 100 };
		StopWatch parent = new StopWatch() {
			@Override
			public long elapsedNanos() {
				return now[0];
			}
		};
		StopWatch w = new StopWatch(parent);
		now[0] = 150;
		w.start();
		now[0] = 160;
		assertEquals(50, w.elapsedNanos());
		now[0] = 180;
		w.stop();
		now[0] = 200;
		// w counts parent time from its creation at 100 and holds still from start at 150 to stop
		// at 180. It reads 50 at 160 and 50 + 20 = 70 at 200. At 2000130 it reads 50 + 1999950 =
		// 2000000 ns, which is 2 ms.
		assertEquals(70, w.elapsedNanos());
		now[0] = 2000130;
		assertEquals(2, w.elapsedMillis());
		w.reset();
		assertEquals(0, w.elapsedNanos());
	}
}
