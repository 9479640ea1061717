/*
 * Handles the download button for Samples. It checks the active network and, only when one is
 * connected, starts the download-sample activity for the samples feed address; otherwise it shows
 * a no-internet toast.
 */
package com.dravadex.android.wobble.samples;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dravadex.android.wobble.free.R;

class DownloadClickListener implements View.OnClickListener {
	final Samples samples;

	DownloadClickListener(Samples s) {
		samples = s;
	}
	
	@Override
	public void onClick(View v) {
	    ConnectivityManager cm = (ConnectivityManager) samples.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    
		if(ni != null && ni.isConnected()) {
			Intent i = new Intent("com.dravadex.android.wobble.DOWNLOAD_SAMPLE", Uri.parse("http://samples.example/_andwobble/samples/"));
			// Request code 1 is the value Samples.onActivityResult matches to handle this
			// activity's result.
			samples.startActivityForResult(i, 1);
		} else {
			Toast.makeText(samples, samples.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
		}
	}
}
