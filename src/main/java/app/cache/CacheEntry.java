/*
 * Describes one cached item, whose content is read from the file at path or, when path is null,
 * from the in-memory data array.
 */
package app.cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

public class CacheEntry {
	
	long id;
	String key;
	String tag;
	String path;
	byte[] data;
	long size;
	Date expires;
	
	public InputStream openStream() throws FileNotFoundException {
		return (path == null) ? new ByteArrayInputStream(data) : new FileInputStream(path);
	}
	
	/**
	 * Clears path after deleting the file, so openStream then falls back to data.
	 */
	void deleteFile(){
		if(path != null){
			new File(path).delete();
			path = null;
		}
	}
	
	public long getSize(){
		return size;
	}
	
	public String getPath(){
		return path;
	}
}
