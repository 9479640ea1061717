package app.wobble.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import widgets.WidgetItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final DialogFactory state;
	ItemClickListener(DialogFactory state) {
		this.state = state;
	}
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Stored so the dialogs opened next act on this item.
		state.currentFile = (WidgetItem) ((BaseAdapter) parent.getAdapter()).getItem(position);
		
		if (state.currentFile != null) {
			if (state.currentFile.data == null) {  // user clicked on empty widget
				state.activity.showDialog(6);
			} else {
				state.activity.showDialog(5); // apply/edit/remove
			}
		}
	}
}
