/*
 * Records the tapped gallery item as the current file in DialogFactory, then opens dialog 6 for an
 * item without data or dialog 5 for one with data. ItemActionListener and NameSaveListener later
 * read that current file.
 */
package app.wobble.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import widgets.WidgetItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final DialogFactory dialogs;
	ItemClickListener(DialogFactory dialogs) {
		this.dialogs = dialogs;
	}
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		dialogs.currentFile = (WidgetItem) ((BaseAdapter) parent.getAdapter()).getItem(position);
		
		if (dialogs.currentFile != null) {
			if (dialogs.currentFile.data == null) {  // user clicked on empty widget
				dialogs.activity.showDialog(6);
			} else {
				dialogs.activity.showDialog(5); // apply/edit/remove
			}
		}
	}
}
