package app.wobble.editor;

import android.content.DialogInterface;
import android.view.View;

/**
 * Every button, of a dialog or a view, opens the same link; which is ignored.
 */
class HandlerClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
	final DialogFactory dialogs;
	HandlerClickListener(DialogFactory dialogs) {
		this.dialogs = dialogs;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogs.openSlideMeUrl();
	}
	@Override
	public void onClick(View v) {
		dialogs.openSlideMeUrl();
	}
}
