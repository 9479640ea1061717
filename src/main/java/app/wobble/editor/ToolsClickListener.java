package app.wobble.editor;

import android.content.DialogInterface;

import com.dravadex.android.wobble.Wobble;

class ToolsClickListener implements DialogInterface.OnClickListener {
	final DialogFactory state;
	ToolsClickListener(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Position 0 updates, 1 opens the slide, 2 closes it; other positions do nothing.
		switch (item) {
		case 0:
			state.callbacks.scheduleUpdate();
			break;
		case 1:
			((Wobble) state.activity).activityController.open();  // open slide
			break;
		case 2:
			((Wobble) state.activity).activityController.close(); // close slide
			break;
		}
	}
}
