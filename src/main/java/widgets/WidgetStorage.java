package widgets;

import android.content.Context;
import android.content.SharedPreferences;

import model.WobbleModel;

/**
 * Every wobble lives in the SharedPreferences "widget_" + id; id 0 is the app's own.
 */
public class WidgetStorage {
	
	static SharedPreferences data(Context context, int widgetId) {
		return context.getSharedPreferences("widget_" + widgetId, Context.MODE_PRIVATE);
	}
	
	public static void load(Context context, WobbleModel model, int widgetId) {
		model.widgetId = widgetId;
		model.load(data(context, widgetId), context);
	}
	
	public static void save(Context context, WobbleModel model) {
		model.save(data(context, model.widgetId));
		if (model.savedData != null) {
			model.save(model.savedData);
			// Written once: later saves (every pause) keep to the model's own slot.
			model.savedData = null;
		}
	}
	
	public static void apply(Context context, WobbleModel model, SharedPreferences data) {
		model.load(data, context);
	}
	
	public static void delete(Context context, WidgetItem item) {
		item.data.edit().clear().commit();
	}
}
