/*
 * Inflates the menu stub, stores the five buttons on the presenter, gives each the presenter's
 * shared click listener, then marks the presenter as having buttons and updates the menu.
 */
package app.wobble.editor;

import android.view.View;
import android.widget.ImageButton;

import com.dravadex.android.wobble.free.R;

class InflateRunnable implements Runnable {   // on UI thread
	final MenuPresenter presenter;
	InflateRunnable(MenuPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void run() {
		// ViewStub.inflate removes the stub from its parent, so this runnable can inflate the menu
		// only once.
		View v = presenter.menuStub.inflate();

		// ButtonClickListener matches buttons by field.
		presenter.viewButton = (ImageButton) v.findViewById(R.id.btnView);
		presenter.editButton = (ImageButton) v.findViewById(R.id.btnEdit);
		presenter.addButton = (ImageButton) v.findViewById(R.id.btnAdd);
		presenter.deleteButton = (ImageButton) v.findViewById(R.id.btnDelete);
		presenter.settingsButton = (ImageButton) v.findViewById(R.id.btnSettings);

		presenter.viewButton.setOnClickListener(presenter.clickListener);
        presenter.editButton.setOnClickListener(presenter.clickListener);
        presenter.addButton.setOnClickListener(presenter.clickListener);
        presenter.deleteButton.setOnClickListener(presenter.clickListener);
        presenter.settingsButton.setOnClickListener(presenter.clickListener);
        
        // The flag is set only after every listener is attached, so updateMenu works with fully
        // wired buttons.
        presenter.hasButtons = true;
        presenter.updateMenu();
	}
}
