package app.wobble.editor;

import android.content.DialogInterface;

import com.dravadex.android.wobble.Wobble;

class ToolsClickListener implements DialogInterface.OnClickListener {
	final DialogFactory dialogs;
	ToolsClickListener(DialogFactory dialogs) {
		this.dialogs = dialogs;
	}
	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Position 0 picks a sample, 1 an image from the gallery, 2 a camera capture; other positions do
		// nothing.
		switch (item) {
		case 0:
			dialogs.callbacks.pickSample();
			break;
		case 1:
			dialogs.callbacks.pickImage();
			break;
		case 2:
			dialogs.callbacks.captureImage();
			break;
		}
	}
}
