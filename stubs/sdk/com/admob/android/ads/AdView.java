// Stand-in for the ad network's view: the banner placed in layout main.xml. There is no ad
// network here, so it never has an ad to show.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public boolean hasAd(){
		return false;
	}
}
