/*
 * Runnable posted to a view's thread that invalidates the owning redrawer's view so that the view
 * redraws.
 */
package com.dravadex.android.wobble.view;

class InvalidateTask implements Runnable {
		final BlockingRedrawer owner;
		
		InvalidateTask(BlockingRedrawer owner) {
			this.owner = owner;
		}
		
		@Override
		public void run() {
			owner.view.invalidate();
		}
	}
