package app.wobble.editor;

import android.view.View;

/**
 * View-button listener that opens the full-version link.
 */
class ClickListener implements View.OnClickListener {
	final DialogFactory state;
	ClickListener(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onClick(View v) {
		state.openFullVersionUrl();
	}
}
