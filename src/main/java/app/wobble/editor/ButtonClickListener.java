package app.wobble.editor;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final MenuPresenter presenter;
	ButtonClickListener(MenuPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity with the fields set in InflateRunnable; other views are
		// ignored.
		if (v == presenter.wobbleButton) {
			presenter.controller.applyCrop();
		} else if (v == presenter.settingsButton) {
			presenter.controller.reapplyLast();
		} else if (v == presenter.infoButton) {
			presenter.dialogs.showPinDialog();
		} else if (v == presenter.cropButton) {
			presenter.setPreviewing(false);
		} else if (v == presenter.loadSaveButton) {
			presenter.setPreviewing(true);
		}
	}
}
