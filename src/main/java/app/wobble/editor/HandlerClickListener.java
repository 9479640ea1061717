package app.wobble.editor;

import android.content.DialogInterface;

/**
 * Every button opens the same link; which is ignored.
 */
class HandlerClickListener implements DialogInterface.OnClickListener {
	final DialogFactory state;
	HandlerClickListener(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		state.openSlideMeUrl();
	}
}
