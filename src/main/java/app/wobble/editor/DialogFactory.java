/*
 * Builds the activity's managed dialogs by integer id and refreshes them before each showing. The
 * activity calls createDialog once per id and prepareDialog before every display, while the show
 * methods only pass an id to Activity.showDialog. Button and list listeners are separate classes
 * that receive this factory, so they act back through its fields and URL methods. currentFile is
 * read by the save and file dialogs, and gallery is kept so release can detach its adapter.
 * release must come last, since creating or preparing a dialog reads activity and controller.
 */
package app.wobble.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;

import com.dravadex.android.wobble.free.R;

import widgets.WidgetAdapter;
import widgets.WidgetItem;
import help.HelpDialog;

public class DialogFactory {

	Activity activity;
	WobbleController controller;
	/**
	 * Selected saved item. The save dialog offers its name only when its path is non-null, and the
	 * file dialog uses that name as its title.
	 */
	WidgetItem currentFile;
	/**
	 * Set when the gallery dialog is first built and null until then, which release checks.
	 */
	Gallery gallery;
	SampleImagePicker callbacks;

	public DialogFactory(Activity activity, WobbleController controller,
			SampleImagePicker callbacks) {
		this.activity = activity;
		this.controller = controller;
		this.callbacks = callbacks;
	}

	/**
	 * Runs from prepareDialog on each showing of the pin dialog. Both marks map a fraction onto
	 * 0..100 by truncation, so 0.357 gives 35. The secondary mark shows getValue() while the
	 * apply-all box is checked and the current value otherwise, so the box state left from the
	 * last showing picks which one.
	 */
	private void initPinDialog(Dialog d) {
		SeekBar pinBar = (SeekBar) d.findViewById(R.id.seekBar);
		pinBar.setMax(100);
		pinBar.setProgress((int) (controller.getCurrentValue() * 100));
		boolean applyForAll = ((CheckBox) d.findViewById(R.id.cbApplyAll))
				.isChecked();
		if (applyForAll) {
			pinBar.setSecondaryProgress((int) (controller.getValue() * 100));
		} else {
			pinBar.setSecondaryProgress((int) (controller.getCurrentValue() * 100));
		}
	}

	private Dialog createSaveDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.save_as));

		builder.setIcon(android.R.drawable.ic_menu_save);

		// The id lets prepareDialog find this box again when the reused dialog is shown later.
		EditText nameBox = new EditText(activity);
		nameBox.setId(R.id.nameBox);

		// Falls back to the model's name when there is no file or the file has no path.
		nameBox.setText(currentFile != null && currentFile.path != null ? currentFile.name
				: controller.wobbleModel.name);

		builder.setView(nameBox);

		builder.setPositiveButton(activity.getString(R.string.save), new NameSaveListener(this));

		builder.setNegativeButton(activity.getString(android.R.string.cancel),
				null);

		return builder.create();
	}

	private Dialog createFileDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(currentFile == null ? "" : currentFile.name);
		// AlertDialog reports the tapped index, so ItemActionListener sees 0 for load, 1 for save
		// and 2 for remove, in this order.
		CharSequence items[] = { activity.getString(R.string.load), activity.getString(R.string.save), activity.getString(R.string.remove) };

		builder.setItems(items, new ItemActionListener(this));
		return builder.create();
	}

	private Dialog createGalleryDialog() {

		Dialog galleryDialog = new Dialog(activity);
		galleryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		galleryDialog.setContentView(R.layout.load_save);
		// Widens the window to the full screen width after the content view is set.
		galleryDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

		// Kept in a field so prepareDialog's attach and release's detach reach the same adapter.
		gallery = (Gallery) galleryDialog.findViewById(R.id.gallery);
		gallery.setAdapter(new WidgetAdapter(activity, gallery));

		gallery.setOnItemClickListener(new ItemClickListener(this));

		galleryDialog.setOnDismissListener(new AdapterDismissListener(this));
		
		return galleryDialog;
	}

	private Dialog createInfoDialog() {
		// The same two listener classes also serve the demo dialog's buttons in createDialog.
		Dialog infoDialog = new Dialog(activity);
		infoDialog.setTitle(activity.getString(R.string.info_title));
		infoDialog.setContentView(R.layout.info);

		((Button) infoDialog.findViewById(R.id.fullBtn))
				.setOnClickListener(new ClickListener(this));

		((Button) infoDialog.findViewById(R.id.slidemeBtn))
				.setOnClickListener(new HandlerClickListener(this));

		return infoDialog;
	}

	private Dialog createPinDialog() {
		final Dialog d = new Dialog(activity);
		d.setTitle(activity.getString(R.string.wobbliness));

		d.setContentView(R.layout.pin);

		SeekBar pinBar = (SeekBar) d.findViewById(R.id.seekBar);

		CheckBox cbUseForAll = (CheckBox) d.findViewById(R.id.cbApplyAll);

		// Checked before the listener is registered, so this initial check does not reach
		// SecondaryProgressListener.
		cbUseForAll.setChecked(true);
		cbUseForAll.setOnCheckedChangeListener(new SecondaryProgressListener(
				this, pinBar));

		((Button) d.findViewById(R.id.okBtn)).setOnClickListener(new ApplyClickListener(
				this, pinBar, cbUseForAll, d));

		((Button) d.findViewById(R.id.cancelBtn)).setOnClickListener(new DismissClickListener(
				this, d));

		return d;
	}


	/**
	 * Ids map to 1 info, 2 pin, 4 gallery, 5 file actions, 6 save, 7 image source, 8 demo and 9
	 * help. Any other id, such as 3, yields null.
	 */
	public Dialog createDialog(int id) {
		Dialog d = null;
		switch (id) {

		case 6:
			d = createSaveDialog();
			break;
		case 5:
			d = createFileDialog();
			break;
		case 4:
			d = createGalleryDialog();
			break;
		case 1:
			d = createInfoDialog();
			break;
			// pin dialog
		case 2:
			d = createPinDialog();
			break;
			
		case 7:
		{ // image source: sample, gallery or camera
			AlertDialog.Builder b = new AlertDialog.Builder(activity);

			b.setTitle(activity.getString(R.string.image));
			CharSequence items[] = { activity.getString(R.string.sample_image), activity.getString(R.string.image_from_gallery),
					activity.getString(R.string.capture_image) };
			// ToolsClickListener gets index 0 for the sample, 1 for the gallery and 2 for the
			// camera.
			b.setItems(items, new ToolsClickListener(this));
			d = b.create();
			break;
		}
		
		case 9:
        {
            d = new HelpDialog(activity);
            break;
        }
        
		case 8:
        {
            AlertDialog.Builder b = new AlertDialog.Builder(activity);

            b.setTitle(R.string.demo_title);
            b.setMessage(R.string.demo_message);
            // HandlerClickListener backs the positive button and ClickListener the neutral one,
            // matching the two info dialog buttons.
            b.setPositiveButton(activity.getString(R.string.slideme), new HandlerClickListener(this));
            b.setNeutralButton(activity.getString(R.string.market), new ClickListener(this));
            d = b.create();
            break;
        }
        
		default:
			break;
		}

		return d;
	}

	public void showInfoDialog() {
		activity.showDialog(1);
	}


	/**
	 * Managed dialogs are built once and reused, so this reloads their contents each time they are
	 * shown. Ids not listed here keep whatever state they had at their last showing.
	 */
	public void prepareDialog(int id, Dialog d) {
		switch (id) {
		case 5:
			// With no current file, the title from the previous showing stays.
			if (currentFile != null)
				d.setTitle(currentFile.name);
			break;

		case 6:
			((EditText) d.findViewById(R.id.nameBox))
					.setText(currentFile != null
							&& currentFile.path != null ? currentFile.name
							: controller.wobbleModel.name);
			break;

		case 2:
			initPinDialog(d);
			break;

		case 4:
			WidgetAdapter adapter = (WidgetAdapter) ((Gallery) d
					.findViewById(R.id.gallery)).getAdapter();
			// The adapter is attached to the activity on every showing, and release detaches it.
			adapter.attach(activity);
			break;
			
        case 9:
            ( (HelpDialog) d).reset();
            break;
            
		default:
			break;
		}
	}

	
	public void showHelpDialog()
	{
		activity.showDialog(9);
	}
	
	public void showDemoDialog()
    {
        activity.showDialog(8);
    }

	
	public void showPinDialog() {
		activity.showDialog(2);
	}

	public void showImageDialog() {
		activity.showDialog(7);
	}


	public void showGalleryDialog() {
		activity.showDialog(4);
	}


	 /**
	  * Package-private, unlike the other two URL methods. Each of the three wraps an ACTION_VIEW
	  * intent for a URL string resource in a chooser titled by another resource.
	  */
	 void openFullVersionUrl()
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse( activity.getString(R.string.full_version_url) ));
        activity.startActivity(Intent.createChooser(i, activity.getString(R.string.browse_market)));
    }

	
	 public void openSlideMeUrl()
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse( activity.getString(R.string.slideme_url) ));
        activity.startActivity(Intent.createChooser(i, activity.getString(R.string.internet_browser)));
    }
	 
	 public void openDravadexUrl()
	 {
		 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse( activity.getString(R.string.dravadex_url) ));
	     activity.startActivity(Intent.createChooser(i, activity.getString(R.string.internet_browser)));
	 }

	/**
	 * gallery stays null when the gallery dialog was never built, so in that case there is no
	 * adapter to detach.
	 */
	public void release() {
		controller = null;
		activity = null;
		if(gallery != null) {
			WidgetAdapter adapter = (WidgetAdapter) gallery.getAdapter();
			adapter.detach();
		}
	}

}
