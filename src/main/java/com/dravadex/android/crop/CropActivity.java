/*
 * Crop screen for the image at the launching intent's data URI. onCreate shows a non-cancellable
 * loading dialog, wires the OK and Cancel buttons, then starts an ImageLoadThread. That thread
 * writes the decoded bitmap into the bitmap field and posts a CropResultUpdater, which fills
 * cropView and closes the dialog. The package-visible fields are the state these helpers share.
 */
package com.dravadex.android.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import app.tasks.Analytics;

import com.dravadex.android.wobble.free.R;

public class CropActivity extends Activity {
	
	ProgressDialog progressDialog;
    
    CropView cropView;
    
    Bitmap bitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.crop);
        
        final Intent intent = getIntent();
        final Uri uri = intent.getData();
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Non-cancellable because CropResultUpdater fills the view only while this dialog is still
        // showing.
        progressDialog.setCancelable(false);
        progressDialog.show();
        
        cropView = (CropView) findViewById(R.id.cropView);
        
        Button okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(new OkClickListener(this));
        
        Button cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        
        new ImageLoadThread(this, uri, intent).start();
    }
    
    @Override
    protected void onDestroy() {
    	// The bitmap is still null if loading failed or has not finished yet.
    	if (bitmap != null) {
    		bitmap.recycle();
    		bitmap = null;
    	}
    	if (progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    	super.onDestroy();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        Analytics.startSession(this, getString(R.string.flurry_key));
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	Analytics.endSession(this);
    }
    
}
