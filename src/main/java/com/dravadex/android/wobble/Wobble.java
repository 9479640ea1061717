/*
 * Main activity that wires a WobbleModel to the render view, controller, menu, dialogs and
 * sensors. onCreate builds these, shows a loading dialog and starts the task queue with a one-off
 * LoadTask. That task loads the widget data for the id in the launching intent, then queues scroll
 * handling and redraws. Pause stops the queue, the sensors and the ad refresh and saves the model,
 * broadcasting an update when the model belongs to a widget; resume restarts them. onDestroy
 * releases each helper.
 */
package com.dravadex.android.wobble;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.admob.android.ads.AdView;
import com.dravadex.android.wobble.free.R;
import com.dravadex.android.wobble.view.ViewMapper;
import com.dravadex.android.wobble.view.WobbleView;
import com.dravadex.android.wobble.widget.WobbleWidgetProvider;

import app.tasks.Analytics;
import app.bootstrap.AppBootstrap;
import app.wobble.editor.DialogFactory;
import app.wobble.editor.MenuPresenter;
import app.wobble.editor.SampleImagePicker;
import app.wobble.editor.ScrollGestureHandler;
import app.wobble.editor.WobbleController;
import image.ImageManager;
import model.WobbleModel;
import sensor.SensorHub;
import widgets.WidgetStorage;
import task.Task;
import task.TaskQueue;

/**
 * Wobble application main activity with main render view and settings menu.
 */
public class Wobble extends Activity {

	// model settings data
	public WobbleModel model;
	
	private SensorHub sensors;
	ScrollGestureHandler scrollHandler;
	
	WobbleView view;
	private ViewMapper mapper;
	private WobbleController engine;
	public SampleImagePicker imagePicker;
	MenuPresenter optionsMenu;
	DialogFactory dialogs;
	
	TaskQueue tasks = new TaskQueue();
	/**
	 * False until loadWidget finishes, so a pause during loading does not save a model that was
	 * never loaded.
	 */
	private boolean widgetLoaded;

	Handler handler;
	/**
	 * Reposts itself through the handler every 15 s while the activity is resumed.
	 */
	Runnable adRefresher = new AdRefreshTask(this);
	public AdView adView;
	Animation pushDownAnim;
	ProgressDialog loadingDialog;
	
	public static final String storagePath = Environment.getExternalStorageDirectory().toString() + "/AndWobble";
	public static final String storageKey = ImageManager.hashKey(storagePath);
	
	final void loadWidget() {
		widgetLoaded = false;
		Intent i = getIntent();
		Uri data = i.getData();
		int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		if (data != null && "widget".equals(data.getScheme())) {
			widgetId = Integer.parseInt(data.toString().substring("widget://".length()));
		}
		// Counts loads in the launching intent, so the first load stores 1; DismissLoadingTask
		// turns editing off only when the count is 1.
		i.putExtra("loadCount", getLoadCount() + 1);
		
		WidgetStorage.load(this, model, widgetId);
		
		widgetLoaded = true;
	}
	
	final int getLoadCount() {
		Bundle e = getIntent().getExtras();
		// No extras means no load has been counted yet.
		if (e == null) return 0;
		return e.getInt("loadCount", 0);
	}
	
	/**
	 * Save data and update widget (if required).
	 */
	private void updateWidget() {
		if (!widgetLoaded) return;
		
		WidgetStorage.save(this, model);
		
		// Only a widget's model triggers an update broadcast, sent to WobbleWidgetProvider for
		// that one id.
		if (model.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, WobbleWidgetProvider.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { model.widgetId });
			sendBroadcast(intent);
		}		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		imagePicker.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		pushDownAnim = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		
		view = (WobbleView) findViewById(R.id.wobbleView);
		adView = (AdView) findViewById(R.id.adView);
		findViewById(R.id.dravadex_logo).setOnClickListener(new LogoClickListener(this));
		findViewById(R.id.info).setOnClickListener(new InfoClickListener(this));
		findViewById(R.id.image).setOnClickListener(new ImageClickListener(this));
		findViewById(R.id.help).setOnClickListener(new HelpClickListener(this));
		findViewById(R.id.homeAd).setOnClickListener(new HomeAdClickListener(this));
				
		model = new WobbleModel();
        mapper = new ViewMapper(getApplicationContext(), model);
        view.setMapper(mapper);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setCancelable(false);

        // create engine
        engine = new WobbleController(this, model, view, tasks);
        imagePicker = new SampleImagePicker(this, engine);
        dialogs = new DialogFactory(this, engine, imagePicker);
        optionsMenu = new MenuPresenter(this, engine, imagePicker, dialogs);
		sensors = new SensorHub(getApplicationContext());
        scrollHandler = new ScrollGestureHandler(engine);
        // From here on, sensor readings go to the scroll handler's sink.
        sensors.start(scrollHandler.sink);
        
        // Must exist before tasks.start, because LoadTask hands this lock to the BlockingRedrawer
        // it queues.
        view.renderLock = new Object();
        
        // init engine
        model.setup(engine, mapper, optionsMenu);
        
        tasks.setRate(30);
        loadingDialog.show();
        // loadTask is set by its field initializer, which runs when the activity is constructed,
        // before onCreate, even though the field is declared below.
        tasks.start(new Task[] { loadTask });
        
        AppBootstrap.init(this);
        
        handler = new Handler();
        // First ad refresh comes 15 s after creation; onResume replaces this post.
        handler.postDelayed(adRefresher, 15000L);
	}

	private Task loadTask = new LoadTask(this, Task.T_ONCE);

	@Override
	protected Dialog onCreateDialog(int id) {
		return dialogs.createDialog(id);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return optionsMenu.createMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so that the dialog is not left attached to a destroyed activity.
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
		// The queue is stopped before the model, view and engine it works on are released.
		tasks.stop();
		imagePicker.release();
		dialogs.release();
		model.release();
		mapper.clear();
		view.release();
		engine.release();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Menu items that the presenter does not handle fall back to the default handling.
		return optionsMenu.handleMenuItem(item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ad refresh stops first, then the queue and sensors pause, and the model is saved last.
		handler.removeCallbacks(adRefresher);
		tasks.pause();
		sensors.stop();
		updateWidget();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		dialogs.prepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tasks.resume();
		sensors.registerSensors();
		// The first resume follows onCreate's post, so that one is taken back first.
		handler.removeCallbacks(adRefresher);
		handler.postDelayed(adRefresher, 15000L);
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
