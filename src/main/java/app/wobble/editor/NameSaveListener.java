/*
 * Saves the current model under the name typed into the dialog's name box, then closes dialog 4
 * whether or not anything was saved.
 */
package app.wobble.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dravadex.android.wobble.free.R;

import model.WobbleModel;
import widgets.WidgetStorage;

class NameSaveListener implements DialogInterface.OnClickListener {       // Save button
	final DialogFactory dialogs;
	NameSaveListener(DialogFactory dialogs) {
		this.dialogs = dialogs;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		WobbleModel model = dialogs.controller.wobbleModel;
		
		// if there is no image then do not save
		if (model.imageUri != null) {
			
			// The model takes the selected gallery item's data, or null when no item is selected,
			// before WidgetStorage.save runs.
			model.savedData = dialogs.currentFile == null ? null : dialogs.currentFile.data;
			model.name = ((EditText) ((AlertDialog) dialog).findViewById(R.id.nameBox)).getText().toString();
			WidgetStorage.save(dialogs.activity, model);
		}
		
		dialogs.activity.dismissDialog(4);
	}
}
