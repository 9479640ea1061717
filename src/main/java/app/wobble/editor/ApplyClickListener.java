/*
 * Applies the dialog's seek bar position as a value through the controller, then closes the
 * dialog.
 */
package app.wobble.editor;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

class ApplyClickListener implements View.OnClickListener { // Apply button
	final DialogFactory dialogs;
	final SeekBar seekBar;
	final CheckBox checkBox;
	final Dialog dialog;
	
	ApplyClickListener(DialogFactory dialogs, SeekBar seekBar, CheckBox checkBox, Dialog dialog) {
		this.dialogs = dialogs;
		this.seekBar = seekBar;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// Progress divided by the bar's maximum gives a fraction, e.g. 35 of 100 gives 0.35; the
		// checkbox chooses every handle or only the active one.
		dialogs.controller.setValue((float) seekBar.getProgress() / seekBar.getMax(), checkBox.isChecked());
		dialog.dismiss();
	}
}
