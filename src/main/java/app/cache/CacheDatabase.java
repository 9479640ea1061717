/*
 * Stores cache entries as rows of one SQLite table in a private database that the constructor
 * opens, creating the table when the stored schema version is not 1. The query methods turn each
 * row into a CacheEntry through readEntry, while insert and deleteById add and remove rows.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CacheDatabase {

	private SQLiteDatabase db;
	
	CacheDatabase(Context context){
		db = context.openOrCreateDatabase("cacheDB", Context.MODE_PRIVATE, null);
		// A new database reports version 0, so the table is created once and version 1 is recorded
		// for later opens.
		if(db.getVersion() != 1){
			createTable();
		}
	}
	
	/**
	 * Reads by column position, so it relies on the table's column order of id, key, tag, url,
	 * data, size, expires; the url column fills path.
	 */
	private static CacheEntry readEntry(Cursor c){
		CacheEntry entry = new CacheEntry();
		entry.id = c.getLong(0);
		entry.key = c.getString(1);
		entry.tag = c.getString(2);
		entry.path = c.getString(3);
		entry.data = c.getBlob(4);
		entry.size = c.getLong(5);
		entry.expires = new Date(c.getLong(6));
		return entry;
	}
	
	private void createTable(){
		db.execSQL("create table CACHE(" +
				"id integer primary key autoincrement, " +
				"key text not null, " +
				"tag text, " +
				"url text, " +
				"data blob, " +
				"size integer, " +
				"expires integer not null" +
				");");
		db.setVersion(1);
	}
	
	public List listExpired(){
		// Selects rows whose expiry, in epoch milliseconds, is earlier than the current time.
		Cursor c = db.query("CACHE", null, "expires < " + new Date().getTime(), null, null, null, null);
		List result = new ArrayList();
		while(c != null && c.moveToNext()){
			result.add(readEntry(c));
		}
		c.close();
		return result;
	}
	
	public List findEntries(String key, String tag){
		Cursor c;
		if(tag == null){
			// A null tag has to match with isnull because SQL equality never matches null; the
			// entry that expires last comes first.
			c = db.query("CACHE", null, "key = ? and tag isnull", new String[] {key}, null, null, "expires DESC");
		}else{
			c = db.query("CACHE", null, "key = ? and tag = ?", new String[] {key, tag}, null, null, "expires DESC");
		}
		List result = new ArrayList();
		while(c != null && c.moveToNext()){
			result.add(readEntry(c));
		}
		c.close();
		return result;
	}
	
	public void deleteById(long id){
		db.delete("CACHE", "id = " + id, null);
	}
	
	public void insert(CacheEntry entry){
		ContentValues cv = new ContentValues();
		cv.put("key", entry.key);
		cv.put("tag", entry.tag);
		cv.put("url", entry.path);
		cv.put("data", entry.data);
		cv.put("size", entry.size);
		cv.put("expires", entry.expires.getTime());
		db.insert("CACHE", null, cv);
	}
	
}
