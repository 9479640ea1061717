package app.wobble.editor;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {  // Dismiss button
	final DialogFactory state;
	final Dialog dialog;
	
	DismissClickListener(DialogFactory state, Dialog dialog) {
		this.state = state;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// Closes without applying, so the seek bar value is discarded.
		dialog.dismiss();
	}
}
