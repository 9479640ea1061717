package app.wobble.editor;

import android.widget.CompoundButton;
import android.widget.SeekBar;

class SecondaryProgressListener implements CompoundButton.OnCheckedChangeListener {   // checkbox
	final DialogFactory dialogState;
	final SeekBar seekBar;
	SecondaryProgressListener(DialogFactory dialogState, SeekBar seekBar) {
		this.dialogState = dialogState;
		this.seekBar = seekBar;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the value shared by all handles; unchecked shows the active handle's
		// value. Both are times 100, truncated.
		if (isChecked) {
			seekBar.setSecondaryProgress((int)((dialogState.controller.getValue() * 100.0f)));
		} else {
			seekBar.setSecondaryProgress((int)((dialogState.controller.getCurrentValue() * 100.0f)));
		}
	}
}
