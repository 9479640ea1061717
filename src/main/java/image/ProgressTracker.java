/*
 * Counts the image loads in progress and posts a UI update only when the count goes from 0 to 1 or
 * drops back to 0. Runs of overlapping loads therefore update the title just twice.
 * ProgressUpdater reads the count under the same lock.
 */
package image;

import android.app.Activity;

public class ProgressTracker implements ProgressCallback {

	Activity activity;
	int activeCount;
	String idleTitle;
	String busyTitle;
	private Runnable uiUpdater = new ProgressUpdater(this);
	
	/**
	 * Sets progress title for activity<br>
	 * Use {@link ImageLoader#setCallback(ProgressCallback)} to start tracking.
	 */
	public ProgressTracker(Activity activity, String idleTitle, String busyTitle) {
		this.activity = activity;
		this.idleTitle = idleTitle;
		this.busyTitle = busyTitle;
	}

	@Override
	synchronized public void beginLoad() {
		activeCount++;
		if (activeCount == 1) {
			activity.runOnUiThread(uiUpdater);
		}
	}

	@Override
	synchronized public void endLoad() {
		activeCount--;
		if (activeCount == 0) {
			activity.runOnUiThread(uiUpdater);
		}		
	}
	
}
