package app.wobble.editor;

import android.content.DialogInterface;

/**
 * Dialog form of ClickListener; the button index is ignored.
 */
class ClickListener2 implements DialogInterface.OnClickListener {
	final DialogFactory state;
	ClickListener2(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		state.openFullVersionUrl();
	}
}
