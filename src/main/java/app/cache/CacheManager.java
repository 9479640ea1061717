/*
 * Keeps one shared instance that stores cached content as files and records each file in
 * CacheDatabase under a key and an optional tag. init must run first, since it creates the
 * database, picks the external and internal cache directories and starts a DeleteLater thread that
 * purges expired rows. putStream and putBytes write a new file and insert a row for it. get
 * returns the entry that expires last and removes it if it has already expired.
 */
package app.cache;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;

import com.dravadex.android.wobble.free.R;

import app.tasks.Analytics;
import image.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class CacheManager {

	private static CacheManager instance = new CacheManager();
	
	private CacheDatabase database;
	private String externalDir;
	private String internalDir;
	
	public static CacheEntry get(String key, String tag){
		Date now = new Date();

		// Locks on the database so that lookup and expiry removal don't interleave with
		// purgeExpired, which holds the same lock.
		synchronized(instance.database){			
			List l = instance.database.findEntries(key, tag);
			CacheEntry e = null;
			if(l.size() > 0){
				e = (CacheEntry) l.get(0);
				// An expired match is removed from both the table and the disk, and null is
				// returned; older rows expire even earlier, so none of them are checked.
				if(now.after(e.expires)){
					instance.database.deleteById(e.id);
					e.deleteFile();
					e = null;
				}	
			}
			return e;
		}
	}
	
	public static CacheEntry putStream(String key, String tag, InputStream stream, Date expires){
		boolean external = isExternalStorageMounted();
		// External storage is chosen whenever it is mounted at call time, so entries can end up
		// spread across both directories.
		String cacheDir = external ? instance.externalDir : instance.internalDir;
		CacheEntry entry = null;
		
		try{
			File cd = new File(cacheDir);
			if(!cd.exists()) cd.mkdirs();
			
			// The file name prefix is the key's hash code, so different keys can share a prefix;
			// createTempFile adds a unique suffix to keep names apart.
			File temp = File.createTempFile(String.valueOf(key.hashCode()), null, cd);
			FileOutputStream fos = new FileOutputStream(temp);
			long bytes = StreamUtils.copy(stream, fos);
			stream.close();
			fos.close();
			
			entry = new CacheEntry();
			entry.key = key;
			entry.tag = tag;
			entry.path = temp.getAbsolutePath();
			entry.size = bytes;
			// Default lifetime is one day.
			entry.expires = (expires == null) ? expiryFrom(DateUtils.DAY_IN_MILLIS) : expires;
			
			instance.database.insert(entry);
		}catch(IOException e){
			// On an I/O failure the error is logged and reported, no row is inserted and null is
			// returned.
			Log.e("CacheManager", e.getMessage(), e);
            Analytics.logError("CacheManager", e.getMessage(), e.getClass().getName());
			entry = null;
		}
		
		return entry;
	}
	
	public static CacheEntry putBytes(String key, String tag, byte[] bytes, Date expires){
		boolean external = isExternalStorageMounted();
		String cacheDir = external ? instance.externalDir : instance.internalDir;
		CacheEntry entry = null;
		
		try{
			File cd = new File(cacheDir);
			if(!cd.exists()) cd.mkdirs();
			
			File temp = File.createTempFile(String.valueOf(key.hashCode()), null, cd);
			FileOutputStream fos = new FileOutputStream(temp);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
			
			entry = new CacheEntry();
			entry.key = key;
			entry.tag = tag;
			entry.path = temp.getAbsolutePath();
			entry.size = bytes.length;
			// Example: with no expiry given, an entry stored at time T expires at T plus
			// 86,400,000 ms.
			entry.expires = (expires == null) ? expiryFrom(DateUtils.DAY_IN_MILLIS) : expires;
			
			instance.database.insert(entry);
		}catch(IOException e){
			Log.e("CacheManager", e.getMessage(), e);
			Analytics.logError("CacheManager", e.getMessage(), e.getClass().getName());
			entry = null;
		}
		
		return entry;
	}
	
	final void purgeExpired(){
		synchronized(database){
			List l = database.listExpired();
			for( int i = 0; i < l.size(); ++i ){
				CacheEntry e = (CacheEntry) l.get(i);
				database.deleteById(e.id);
				e.deleteFile();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setup(Context context){
		// Later init calls do nothing once the database exists.
		if(database == null){
			database = new CacheDatabase(context);
			
			externalDir = Environment.getExternalStorageDirectory().toString() + context.getString(R.string.app_dir) +  "/.cache";
			internalDir = context.getCacheDir().toString() + "/.cache";

			new DeleteLater(this).start();
		}
	}
	
	public static void init(Context context){
		instance.setup(context);
	}
	
	public static boolean isExternalStorageMounted(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static Date expiryFrom(long timeFromNow){
		return new Date(System.currentTimeMillis() + timeFromNow);
	}
	
}
