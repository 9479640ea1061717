package app.wobble.editor;

import android.content.DialogInterface;
import android.view.View;

/**
 * Opens the full-version link, from a view button or a dialog button (whose index is ignored).
 */
class ClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final DialogFactory dialogs;
	ClickListener(DialogFactory dialogs) {
		this.dialogs = dialogs;
	}
	@Override
	public void onClick(View v) {
		dialogs.openFullVersionUrl();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogs.openFullVersionUrl();
	}
}
