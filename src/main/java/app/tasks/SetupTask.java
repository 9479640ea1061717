/*
 * Runnable that runs Analytics setup with the stored context on whichever thread executes it.
 */
package app.tasks;

import android.content.Context;

final class SetupTask implements Runnable {
	
	private Analytics manager;
	private Context context;
	
	SetupTask(Analytics m, Context c){
		manager = m;
		context = c;
	}
	
	@Override
	public final void run(){  
		manager.setup(context);
	}
}
