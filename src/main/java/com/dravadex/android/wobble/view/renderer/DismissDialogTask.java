/*
 * Runnable that hides the owning renderer's progress dialog if it is showing; InitThread posts it
 * once native setup is done.
 */
package com.dravadex.android.wobble.view.renderer;

class DismissDialogTask implements Runnable {
	final PinRenderer owner;
	
	DismissDialogTask(PinRenderer owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(owner.progressDialog.isShowing()) {
			owner.progressDialog.dismiss();
		}
	}
}
