package app.wobble.editor;

import android.content.DialogInterface;
import android.view.View;

/**
 * Every button, of a dialog or a view, opens the same link; which is ignored.
 */
class HandlerClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
	final DialogFactory state;
	HandlerClickListener(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		state.openSlideMeUrl();
	}
	@Override
	public void onClick(View v) {
		state.openSlideMeUrl();
	}
}
