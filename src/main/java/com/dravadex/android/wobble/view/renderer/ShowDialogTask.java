/*
 * Runnable that shows the owning renderer's progress dialog unless it is already showing, so
 * repeated posts open it only once.
 */
package com.dravadex.android.wobble.view.renderer;

class ShowDialogTask implements Runnable {
		final PinRenderer owner;
		
		ShowDialogTask(PinRenderer owner) {
			this.owner = owner;
		}
		
		@Override
		public void run() {
			if(!owner.progressDialog.isShowing()) {
				owner.progressDialog.show();
			}
		}
	}
