/*
 * Refreshes the gallery's widget adapter whenever the dialog it is attached to is dismissed,
 * reading the gallery from the shared DialogFactory.
 */
package app.wobble.editor;

import android.content.DialogInterface;

import widgets.WidgetAdapter;

class AdapterDismissListener implements DialogInterface.OnDismissListener {  // adapter
	final DialogFactory dialogs;
	AdapterDismissListener(DialogFactory dialogs) {
		this.dialogs = dialogs;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		((WidgetAdapter) dialogs.gallery.getAdapter()).refresh();
	}
}
