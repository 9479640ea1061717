/*
 * When the checkbox changes, the seek bar's secondary progress shows the model default if checked
 * or the current handle value if not, scaled by 100, so 0.42 becomes 42.
 */
package app.wobble.editor;

import android.widget.CompoundButton;
import android.widget.SeekBar;

class SecondaryProgressListener implements CompoundButton.OnCheckedChangeListener {   // checkbox
	final DialogFactory dialogs;
	final SeekBar seekBar;
	SecondaryProgressListener(DialogFactory dialogs, SeekBar seekBar) {
		this.dialogs = dialogs;
		this.seekBar = seekBar;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			seekBar.setSecondaryProgress((int) (dialogs.controller.getValue() * 100.0f));
		} else {
			seekBar.setSecondaryProgress((int) (dialogs.controller.getCurrentValue() * 100.0f));
		}
	}
}
