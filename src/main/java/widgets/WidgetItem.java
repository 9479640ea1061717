package widgets;

import android.content.SharedPreferences;

/**
 * One saved wobble slot as the load/save gallery lists it.
 */
public class WidgetItem {
	public String name;
	/** Uri of the slot's image. */
	public String path;
	/** The data that holds the wobble; null for an empty slot. */
	public SharedPreferences data;
}
