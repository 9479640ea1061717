/*
 * Starts the activities that supply an image to the editor: a sample picker, a gallery chooser, a
 * camera capture into a temporary file, and a crop screen. Each start uses its own request code.
 * The activity must forward its results to onActivityResult, which loads the returned image
 * through WobbleController or stores the crop rectangle in the model. The camera's target URI is
 * kept in a static field so the result can still find the file when the camera returns no data.
 * Every entry point ends by calling AppBootstrap.bindActivity with the current activity.
 */
package app.wobble.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dravadex.android.crop.CropActivity;
import com.dravadex.android.wobble.Wobble;
import com.dravadex.android.wobble.free.R;

import app.tasks.Analytics;
import app.bootstrap.AppBootstrap;

import java.io.File;
import java.io.IOException;

public class SampleImagePicker {
	/**
	 * Static, so it outlives this instance and is read back in the 2911 result branch.
	 */
	private static Uri captureUri;
	private WobbleController controller;
	private Activity activity;

	public SampleImagePicker(Activity activity, WobbleController controller) {
		
		super();
		this.controller = controller;
		this.activity = activity;
	}

	private static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Load sample picker intent
	 */
	public void pickSample() {
		Intent samplePicker = new Intent("com.dravadex.android.wobble.PICK_SAMPLE");
		// The result comes back to onActivityResult as request code 3110.
		activity.startActivityForResult(samplePicker, 3110);
		AppBootstrap.bindActivity(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results load nothing, but the activity is still rebound below.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 2911: // camera capture
				if (data == null || data.getData() == null) { // In case camera didn't pass data with intent:
					// Falls back to the file URI that captureImage handed to the camera; it is
					// null if captureImage never set it.
					controller.loadImage(captureUri, null);
				} else if (data.getData() != null && data.getData() instanceof Uri) {
					Uri selectedImageUri = data.getData();
					controller.loadImage(selectedImageUri, null);
				} else {
					Toast.makeText(activity, R.string.error_capture, Toast.LENGTH_LONG).show();
				}
				break;
				
			case 2910: // image picked from gallery
				controller.loadImage(data.getData(), null);
				break;
				
			case 3110: // sample picked
				controller.loadImage(data.getData(), null);
				break;
				
			case 2810: // crop finished
				// The crop screen returns the chosen rectangle under the same "rect" extra that
				// startCrop sends.
				Rect rect = data.getExtras().getParcelable("rect"); 
				controller.wobbleModel.setCropRect(rect);
				break;
			}
		}
		AppBootstrap.bindActivity(activity);
	}

	public void startCrop(Uri srcUri, int width, int height) {
		Intent intent = new Intent();
		intent.setData(srcUri);
		intent.setClass(activity, CropActivity.class);
		// The starting crop rectangle covers the whole given size, e.g. 480 by 800 gives (0, 0,
		// 480, 800).
		intent.putExtra("rect", new Rect(0, 0, width, height));
		activity.startActivityForResult(intent, 2810);
		AppBootstrap.bindActivity(activity);
	}

	/**
	 * Load image picker intent
	 */
	public void pickImage() {
		Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Intent loadImageIntent = new Intent(Intent.ACTION_PICK, targetUri);

		// create chooser
		loadImageIntent = Intent.createChooser(loadImageIntent, activity.getString(R.string.choose_viewer));
		activity.startActivityForResult(loadImageIntent, 2910);
		AppBootstrap.bindActivity(activity);
	}


	public void captureImage() {
		if (isSdCardMounted()) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File captureFolder = new File(Wobble.storagePath);
			
			if (!captureFolder.exists()) {
				// Creates the storage folder on first use so createTempFile has a directory to
				// write into.
				captureFolder.mkdirs();
			}
			try {
				// createTempFile picks a new file name on each call, so a new capture does not
				// overwrite an earlier one.
				File photo = File.createTempFile("camera", ".jpg", captureFolder);
				captureUri = Uri.fromFile(photo);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				activity.startActivityForResult(Intent.createChooser(cameraIntent, activity.getString(R.string.capture_photo)),
						2911);
			} catch (IOException e) {
				Analytics.logError("captureImage", e.getMessage(), e.getClass().getName());
				Toast.makeText(activity, R.string.error_capture, Toast.LENGTH_LONG).show();
			}
		} else { // sd card not mounted
			Toast.makeText(activity, R.string.error_no_sd_card, Toast.LENGTH_LONG).show();
		}
		AppBootstrap.bindActivity(activity);
	}

	public void cropCurrent() {
		// Crops the loaded image, starting from a rectangle the size of the wobble view.
		startCrop(controller.wobbleModel.imageUri, controller.wobbleView.getWidth(), controller.wobbleView.getHeight());
	}

	public void release() {
		// Only the activity reference is dropped; after release the picker must not be used to
		// start activities.
		activity = null;
	}
}
