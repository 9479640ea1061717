package app.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel element of an RSS feed with its items in document order.
 */
public class Channel {

	String title;
	final List<Item> items = new ArrayList<Item>();

	public String getTitle(){
		return title;
	}

	public List<Item> getItems(){
		return items;
	}
}
