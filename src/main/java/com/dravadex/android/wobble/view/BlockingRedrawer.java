/*
 * Task that schedules a redraw of a view on the view's thread; given a lock, it posts the redraw
 * while holding that lock and then blocks its worker thread until the lock is notified.
 */
package com.dravadex.android.wobble.view;

import android.view.View;

import task.Task;
import task.TaskQueue;

public class BlockingRedrawer extends Task {
	Runnable invalidateTask = new InvalidateTask(this);
	
	View view;
	private Object lock;
	
	public BlockingRedrawer(View view, Object lock) {
		super(3, -1);
		
		this.lock = lock;
		this.view = view;
	}
	
	public void postInvalidate() {
		view.post(invalidateTask);
	}
	
	@Override
	public void execute(TaskQueue queue) {
		if(lock == null) {
			postInvalidate();
			return;
		}
		
		// Posting inside the synchronized block means a notifier that synchronizes on the same
		// lock cannot notify before this thread has entered wait, which releases the lock.
		synchronized (lock) {
			postInvalidate();
			
			try {
				lock.wait();
			} catch (InterruptedException e) {
				Thread.interrupted();
			}
		}		
	}
}
