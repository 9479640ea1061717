package app.rss;

/**
 * One item of an RSS channel, as read by RssParser.
 */
public class Item {

	String title;
	String link;
	String description;
	String thumbnail;

	public String getTitle(){
		return title;
	}

	public String getLink(){
		return link;
	}

	public String getDescription(){
		return description;
	}

	/**
	 * The url of the item's media:thumbnail, or null when the item has none.
	 */
	public String getThumbnail(){
		return thumbnail;
	}
}
