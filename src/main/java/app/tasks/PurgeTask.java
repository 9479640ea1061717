/*
 * Runnable that calls purge on the given Analytics when it is run.
 */
package app.tasks;

final class PurgeTask implements Runnable {
	
	private Analytics manager;
	
	PurgeTask(Analytics m){
		manager = m;
	}
	
	@Override
	public final void run(){  
		manager.purge();
	}
}
