package app.rss;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads RSS 2.0 feeds into Channel and Item objects.
 */
public class RssParser {

	private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";

	private RssParser(){
	}

	/**
	 * Returns one Channel per channel element. A malformed or unreadable feed gives the channels
	 * and items read before the error, so callers never see a parse exception. The stream is
	 * closed.
	 */
	public static List<Channel> parseChannels(InputStream in){
		List<Channel> channels = new ArrayList<Channel>();
		Channel channel = null;
		Item item = null;
		// Depths of the open channel and item elements; only their direct children are fields,
		// so e.g. the title of a channel image does not replace the channel title.
		int channelDepth = -1;
		int itemDepth = -1;
		try{
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			for(int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()){
				if(type == XmlPullParser.START_TAG){
					String name = parser.getName();
					String ns = parser.getNamespace();
					int depth = parser.getDepth();
					// RSS 2.0 elements have no namespace; other namespaced elements are skipped.
					boolean rss = ns == null || ns.length() == 0;
					if(MEDIA_NS.equals(ns) && "thumbnail".equals(name)){
						// The first thumbnail inside the item wins, also one nested in media:group.
						if(item != null && item.thumbnail == null){
							item.thumbnail = parser.getAttributeValue(null, "url");
						}
					}else if(rss && "channel".equals(name)){
						channel = new Channel();
						channelDepth = depth;
						channels.add(channel);
					}else if(rss && "item".equals(name) && channel != null){
						item = new Item();
						itemDepth = depth;
					}else if(rss && item != null && depth == itemDepth + 1){
						if("title".equals(name)){
							item.title = parser.nextText();
						}else if("link".equals(name)){
							item.link = parser.nextText();
						}else if("description".equals(name)){
							item.description = parser.nextText();
						}
					}else if(rss && item == null && channel != null && depth == channelDepth + 1 && "title".equals(name)){
						channel.title = parser.nextText();
					}
				}else if(type == XmlPullParser.END_TAG){
					if(item != null && parser.getDepth() == itemDepth){
						// Items are added once complete, so a feed cut off mid-item drops that item.
						channel.items.add(item);
						item = null;
					}else if(channel != null && parser.getDepth() == channelDepth){
						channel = null;
					}
				}
			}
		} catch(XmlPullParserException e) {
			// Keeps what was read before the error.
		} catch(IOException e) {
			// Keeps what was read before the error.
		} finally {
			try{
				if(in != null)
					in.close();
			} catch(IOException e) {
				// Nothing left to read from it anyway.
			}
		}
		return channels;
	}
}
