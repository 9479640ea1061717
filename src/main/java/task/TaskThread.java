/*
 * Runs the run-once list, then loops over four buckets at a fixed frame rate until shut down, then
 * runs the end list. pause and unpause flip a volatile flag, wake the waiting loop through lock,
 * and freeze or resume clock so that paused time is left out.
 */
package task;

public class TaskThread extends Thread {
	
	private Object lock = new Object();
	StopWatch clock = new StopWatch();
	private StopWatch frameTimer = new StopWatch();

	volatile boolean running = true, paused;
	Task[] startTasks = new Task[100]; // run-once list
	Task[] stopTasks = new Task[100]; // end-task list

	Task[][] buckets = new Task[4][100]; // run-until lists
	int[] bucketSizes = new int[4]; // run-until list sizes

    int stopTaskCount, startTaskCount; // end list size, run-once list size
	private long intervalMillis = 1000 / 60;
	TaskQueue owner;
    int mode;

    TaskThread(TaskQueue owner) {
		this.owner = owner;
	}

	void pause() {
		paused = true;
		clock.start();
	}

    public void setRate(int rate) {
        intervalMillis = 1000L / rate;
    }

	void unpause() {
		if (!paused) return;
		paused = false;
		synchronized (lock) {
			lock.notify();
		}
		clock.stop();
	}

	void shutdown() {
		running = false;

		if (paused) {
			// Wakes a paused loop so it can see running as false and go on to the end tasks.
			unpause();
		}
	}

	@Override
	public void run() {
		clock.reset();

		// An interrupt ends the thread without running the end tasks.
		try {

            mode = 0;
			// Run-once tasks ignore modeMask and run while mode is 0.
			for (Task task : startTasks) {
                if (task == null) break;
				task.execute(owner);
			}
            mode = 1;

            for (;running;) {
                if (paused) {
                    synchronized (lock) {
                        while (paused)
                            lock.wait();
                    }
                    // block
                } else {

                    frameTimer.reset();

                    for (Task[] bucket : buckets) {
                        for (Task task : bucket) {
                            if (task == null) break;
                            if (running && (task.modeMask & mode) != 0 )
                                task.execute(owner);
                        }
                    }

                    // Sleeps for the rest of the frame; with a 16 ms interval and 5 ms of work, it
                    // sleeps 11 ms.
                    long elapsedTime = frameTimer.elapsedMillis();
                    if (elapsedTime < intervalMillis) {
                        Thread.sleep(intervalMillis - elapsedTime);
                    }
                }
            }

			for (Task task : stopTasks) {
				if (task == null) break;
				task.execute(owner);
			}

		} catch (InterruptedException e) {
		}
	}
}
