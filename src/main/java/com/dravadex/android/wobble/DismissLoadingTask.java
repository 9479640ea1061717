package com.dravadex.android.wobble;

import android.appwidget.AppWidgetManager;

class DismissLoadingTask implements Runnable {
	final LoadTask task;
	DismissLoadingTask(LoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// If the dialog is no longer showing, as after onDestroy, the model is released instead.
		if (task.activity.loadingDialog.isShowing()) {
			task.activity.loadingDialog.dismiss();
			// Editing is turned off, so a widget opens in preview, only on its first load with images.
			if (task.activity.model.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID &&
					task.activity.model.imageCount > 0 &&
					task.activity.getLoadCount() == 1) task.activity.optionsMenu.setEditing(false);
		} else {
			task.activity.model.release();
		}
	}
}
