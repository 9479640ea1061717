package app.wobble.editor;

import android.view.View;

/**
 * View-button form of HandlerClickListener with the same action.
 */
class HandlerClickListener2 implements View.OnClickListener {
	final DialogFactory state;
	HandlerClickListener2(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onClick(View v) {
		state.openSlideMeUrl();
	}
}
