package app.wobble.editor;

import android.content.DialogInterface;

import widgets.WidgetAdapter;

/**
 * Refreshes the gallery on every dismiss, whichever button closed the dialog.
 */
class AdapterDismissListener implements DialogInterface.OnDismissListener {  // adapter
	final DialogFactory state;
	AdapterDismissListener(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		((WidgetAdapter) state.gallery.getAdapter()).refresh();
	}
}
