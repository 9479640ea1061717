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
		// Position 0 picks a sample, 1 an image from the gallery, 2 a camera capture; other positions do
		// nothing.
		switch (item) {
		case 0:
			state.callbacks.pickSample();
			break;
		case 1:
			state.callbacks.pickImage();
			break;
		case 2:
			state.callbacks.captureImage();
			break;
		}
	}
}
