/*
 * Startup task run by the activity's queue. It loads the widget data, sets the queue mode and
 * queues scroll handling and redrawing, then dismisses the loading dialog on the UI thread.
 */
package com.dravadex.android.wobble;

import com.dravadex.android.wobble.view.BlockingRedrawer;

import task.Task;
import task.TaskQueue;

class LoadTask extends Task {
	final Wobble activity;
	LoadTask(Wobble activity, int listId) {
		super(listId);
		this.activity = activity;
	}
	@Override
	public void execute(TaskQueue tasks) {
		activity.loadWidget();

		// add other tasks
		tasks.setMode(4);
		tasks.queueAdd(activity.scrollHandler);
		tasks.queueAdd(new BlockingRedrawer(activity.view, activity.view.renderLock));

		activity.runOnUiThread(new DismissLoadingTask(this));
	}
}
