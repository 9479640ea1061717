/*
 * Background thread that waits one second and then purges expired cache entries; an interruption
 * skips the purge.
 */
package app.cache;

class DeleteLater extends Thread {
	
	final CacheManager cache;
	
	DeleteLater(CacheManager cache){
		super();
		this.cache = cache;
	}
	
	@Override
	public void run(){
		try {			
			sleep(1000);
			cache.purgeExpired();
		} catch (InterruptedException e) {
		}
	}
}
