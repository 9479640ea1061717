/*
 * Runs on the UI thread after loading. If the dialog is still up and a bitmap exists, it gives the
 * view the bitmap and the intent's "rect" extra, redraws, and dismisses the dialog.
 */
package com.dravadex.android.crop;


class CropResultUpdater implements Runnable {
	
	final ImageLoadThread task;

	CropResultUpdater(ImageLoadThread task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.progressDialog.isShowing()) {
			if (task.activity.bitmap != null) {
				task.activity.cropView.setBitmap(task.activity.bitmap);
				task.activity.cropView.setCropRect(task.intent.getExtras().getParcelable("rect"));
				task.activity.cropView.invalidate();
				task.activity.progressDialog.dismiss();
			}
		} 
	}
}
