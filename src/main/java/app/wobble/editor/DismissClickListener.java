/*
 * Closes its dialog when the bound view is clicked, without applying any change.
 */
package app.wobble.editor;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {  // Dismiss button
	final DialogFactory dialogs;
	final Dialog dialog;
	
	DismissClickListener(DialogFactory dialogs, Dialog dialog) {
		this.dialogs = dialogs;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
