/*
 * Runs on the UI thread; it shows the spinner and busy title while the tracker counts any active
 * load, and otherwise hides the spinner and sets the idle title.
 */
package image;

class ProgressUpdater implements Runnable {
	
	final ProgressTracker tracker;

	ProgressUpdater(ProgressTracker tracker) {
		this.tracker = tracker;
	}

	public void run() {
		// Holding the tracker's lock stops the count from changing between the check and the
		// update.
		synchronized (tracker) {
			if (tracker.activeCount == 0) {
				tracker.activity.setProgressBarIndeterminateVisibility(false);
				tracker.activity.setTitle(tracker.idleTitle);
			} else {
				tracker.activity.setProgressBarIndeterminateVisibility(true);
				tracker.activity.setTitle(tracker.busyTitle);
			}
		}
	}
}
