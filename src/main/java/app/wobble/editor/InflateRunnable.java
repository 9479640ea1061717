package app.wobble.editor;

import android.view.View;
import android.widget.ImageButton;

import com.dravadex.android.wobble.free.R;

/**
 * Runs once: ViewStub.inflate replaces the stub, so a second inflate would throw.
 */
class InflateRunnable implements Runnable {   // on UI thread
	final MenuPresenter presenter;
	InflateRunnable(MenuPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void run() {
		View v = presenter.menuStub.inflate();

		// The view ids differ from the field names; ButtonClickListener matches buttons by field.
		presenter.cropButton = (ImageButton) v.findViewById(R.id.btnView);
		presenter.loadSaveButton = (ImageButton) v.findViewById(R.id.btnEdit);
		presenter.wobbleButton = (ImageButton) v.findViewById(R.id.btnAdd);
		presenter.settingsButton = (ImageButton) v.findViewById(R.id.btnDelete);
		presenter.infoButton = (ImageButton) v.findViewById(R.id.btnSettings);

		presenter.cropButton.setOnClickListener(presenter.clickListener);
        presenter.loadSaveButton.setOnClickListener(presenter.clickListener);
        presenter.wobbleButton.setOnClickListener(presenter.clickListener);
        presenter.settingsButton.setOnClickListener(presenter.clickListener);
        presenter.infoButton.setOnClickListener(presenter.clickListener);
        
        // Set before updateMenu so it sees the buttons.
        presenter.hasButtons = true;
        presenter.updateMenu();
	}
}
