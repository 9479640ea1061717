/*
 * Uncaught-exception handler that reports the error, logs any failure of that report, then passes
 * the exception on to whichever handler was the default when this one was built.
 */
package app.tasks;

final class CrashReporter implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	CrashReporter(){
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e){
		try{
			Analytics.errorReporter.report(e);
		} catch(Throwable ee) {
			AgentLog.log("FlurryAgent", "", ee);
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(t, e);
	}
}
