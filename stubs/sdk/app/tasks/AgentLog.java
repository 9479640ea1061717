// Stand-in for the analytics agent's logger: writes to logcat as a warning.
package app.tasks;

import android.util.Log;

final class AgentLog {

	private AgentLog(){
	}

	static void log(String tag, String message, Throwable t){
		Log.w(tag, message == null ? "" : message, t);
	}
}
