package app.wobble.editor;

import android.content.DialogInterface;
import android.view.View;

/**
 * Opens the full-version link, from a view button or a dialog button (whose index is ignored).
 */
class ClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final DialogFactory state;
	ClickListener(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onClick(View v) {
		state.openFullVersionUrl();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		state.openFullVersionUrl();
	}
}
