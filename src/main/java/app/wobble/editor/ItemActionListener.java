/*
 * Handles the three-item action list for a selected gallery widget: position 0 applies the
 * widget's data to the model, 1 opens dialog 6, and 2 deletes the widget from storage and from the
 * gallery adapter. A widget without data gets a toast instead of an apply or a delete.
 */
package app.wobble.editor;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dravadex.android.wobble.free.R;

import widgets.WidgetAdapter;
import widgets.WidgetStorage;

class ItemActionListener implements DialogInterface.OnClickListener {
	final DialogFactory dialogs;
	ItemActionListener(DialogFactory dialogs) {
		this.dialogs = dialogs;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// currentFile is set by ItemClickListener; without it no action runs.
		if (dialogs.currentFile != null) {
			switch (which) {
			case 0:                                       // Apply button
				if (dialogs.currentFile.data == null) {
					Toast.makeText(dialogs.activity, dialogs.activity.getString(R.string.can_not_load), Toast.LENGTH_LONG).show();
				} else {
					WidgetStorage.apply(dialogs.activity, dialogs.controller.wobbleModel, dialogs.currentFile.data);
					// Dialog 4 closes only after a successful apply; when loading is refused it
					// stays open.
					dialogs.activity.dismissDialog(4);
				}
				break;
			case 1:                                       // Rename button
				dialogs.activity.showDialog(6);
				break;
			case 2:                                       // Delete button
				if (dialogs.currentFile.data == null) {
					Toast.makeText(dialogs.activity, dialogs.activity.getString(R.string.can_not_remove), Toast.LENGTH_LONG).show();
				} else {
					WidgetStorage.delete(dialogs.activity, dialogs.currentFile);
					((WidgetAdapter) dialogs.gallery.getAdapter()).remove(dialogs.currentFile);
				}
				break;
			}
		}
	}
}
