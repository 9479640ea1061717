/*
 * Background thread that decodes the image at the URI into the activity's shared bitmap field,
 * keeping decoding off the UI thread. On success it posts CropResultUpdater to the UI thread; if
 * the result is null or the file is missing, it finishes the activity.
 */
package com.dravadex.android.crop;

import android.content.Intent;
import android.net.Uri;

import image.BitmapDecoder;

import java.io.FileNotFoundException;

class ImageLoadThread extends Thread {
	
	final CropActivity activity;
	
	final Uri uri;
	final Intent intent;

	ImageLoadThread(CropActivity activity, Uri uri, Intent intent) {
		this.activity = activity;
		this.uri = uri;
		this.intent = intent;
	}
	
	@Override
	public void run() {
    	try {
			activity.bitmap = BitmapDecoder.decodeBitmap(activity.getContentResolver(), uri);
			if (activity.bitmap == null) {
				activity.finish();
			} else {
				activity.runOnUiThread(new CropResultUpdater(this));
			}
		} catch (FileNotFoundException e) {
			activity.finish();
		}		
	}
	
}
