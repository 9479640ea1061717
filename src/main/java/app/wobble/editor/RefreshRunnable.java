/*
 * Runs the presenter's menu update, meant to run on the UI thread.
 */
package app.wobble.editor;

class RefreshRunnable implements Runnable {   // on UI thread
	final MenuPresenter presenter;
	RefreshRunnable(MenuPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void run() {
		presenter.updateMenu();
	}
}
