// Stand-in for the analytics service's agent: counts sessions, installs CrashReporter on the first
// session start, and keeps the latest events in memory instead of sending them anywhere.
package app.tasks;

import android.content.Context;

import java.util.LinkedList;

public final class Analytics {

	private static final String TAG = "FlurryAgent";
	private static final int MAX_EVENTS = 100;

	/**
	 * The agent; CrashReporter hands uncaught exceptions to it.
	 */
	static final Analytics errorReporter = new Analytics();

	private static int sessions;
	private static boolean handlerInstalled;

	private final LinkedList<String> events = new LinkedList<String>();
	private Context context;

	private Analytics(){
	}

	public static void startSession(Context context, String key){
		errorReporter.record("session start " + key, null);
		synchronized(Analytics.class){
			if(sessions++ > 0)
				return;
			if(!handlerInstalled){
				Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
				handlerInstalled = true;
			}
		}
		new SetupTask(errorReporter, context).run();
	}

	public static void endSession(Context context){
		errorReporter.record("session end", null);
		synchronized(Analytics.class){
			// An end without a start is ignored, so the count never goes below 0.
			if(sessions == 0 || --sessions > 0)
				return;
		}
		new PurgeTask(errorReporter).run();
	}

	public static void logError(String id, String message, String errorClass){
		errorReporter.record("error " + id + ": " + message + " (" + errorClass + ")", null);
	}

	public static void report(String id, String message, String errorClass){
		errorReporter.record("report " + id + ": " + message + " (" + errorClass + ")", null);
	}

	void report(Throwable t){
		record("uncaught " + t, t);
	}

	/**
	 * Keeps the application context, so no activity is held past its session.
	 */
	synchronized void setup(Context c){
		context = c.getApplicationContext();
	}

	synchronized void purge(){
		events.clear();
	}

	private void record(String event, Throwable t){
		synchronized(this){
			events.addLast(event);
			if(events.size() > MAX_EVENTS)
				events.removeFirst();
		}
		AgentLog.log(TAG, event, t);
	}
}
