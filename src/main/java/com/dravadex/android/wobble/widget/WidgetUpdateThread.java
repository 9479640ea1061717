/*
 * Shows one widget's picture, rendered off the main thread. The thread builds a RemoteViews whose
 * image opens the Wobble activity when tapped, asks WobbleWidgetProvider for the bitmap, then
 * hands the views to AppWidgetManager. Rendering and updating are guarded separately, so a failure
 * in either is reported without stopping the other.
 */
package com.dravadex.android.wobble.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.dravadex.android.wobble.Wobble;
import com.dravadex.android.wobble.free.R;

import app.tasks.Analytics;

class WidgetUpdateThread extends Thread {
	
	final WobbleWidgetProvider provider;
	final Context context; 
	final AppWidgetManager manager; 
	final int widgetId;
	
	WidgetUpdateThread(WobbleWidgetProvider provider, Context context, int widgetId, AppWidgetManager manager) {
		super();
		this.provider = provider;
		this.context = context;
		this.widgetId = widgetId;
		this.manager = manager;
	}

	@Override
	public void run() {
		Intent intent = new Intent(context, Wobble.class);
		// The widget id in the data URI makes each widget's Intent differ, so every widget gets
		// its own PendingIntent rather than one shared one.
		intent.setData(Uri.parse("widget://" + widgetId));
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setOnClickPendingIntent(R.id.contentImage, pending);
		try
		{
			// If rendering throws, the views are still sent below, with the tap action but no new
			// image.
			views.setImageViewBitmap(R.id.contentImage, provider.renderWidget(context, widgetId, manager));
		}
		catch (Throwable e) {
			Analytics.report("getWidgetBitmap", e.getMessage(), e.getClass().getName());
		}
		
		try {
			manager.updateAppWidget(widgetId, views);
		} catch (Throwable e) {
			Log.e("UpdateAppWidget", e.getMessage(), e);
			Analytics.report("UpdateAppWidget", e.getMessage(), e.getClass().getName());
		}

	}

}
