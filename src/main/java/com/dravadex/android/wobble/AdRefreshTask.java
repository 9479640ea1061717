/*
 * Every 15 s, plays the push-down animation on the ad if one is loaded, then reposts itself
 * through the activity's handler.
 */
package com.dravadex.android.wobble;

class AdRefreshTask implements Runnable {
	final Wobble activity;
	AdRefreshTask(Wobble activity) {
		this.activity = activity;
	}
	public void run() {
		if (activity.adView.hasAd()) {
			if (activity.pushDownAnim != null) activity.adView.startAnimation(activity.pushDownAnim);
		}
		
		activity.handler.postDelayed(activity.adRefresher, 15000L);
	}
}
