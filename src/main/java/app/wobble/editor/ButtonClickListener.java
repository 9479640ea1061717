/*
 * Routes clicks from five menu buttons to controller or dialog actions by comparing the clicked
 * view with the presenter's button fields, so those fields must be set before any click arrives.
 */
package app.wobble.editor;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final MenuPresenter presenter;
	ButtonClickListener(MenuPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void onClick(View v) {
		if (v == presenter.addButton) {
			presenter.controller.addNewHandle();
		} else if (v == presenter.deleteButton) {
			presenter.controller.removeActiveHandle();
		} else if (v == presenter.settingsButton) {
			presenter.dialogs.showPinDialog();
		} else if (v == presenter.viewButton) {
			presenter.setEditing(false);
		} else if (v == presenter.editButton) {
			presenter.setEditing(true);
		}
	}
}
