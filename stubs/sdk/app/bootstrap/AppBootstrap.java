// Stand-in for the start-up SDK: it only keeps the context and activity it is given.
package app.bootstrap;

import android.app.Activity;
import android.content.Context;

public final class AppBootstrap {

	static Context context;
	static Activity activity;

	private AppBootstrap(){
	}

	public static void init(Context c){
		context = c;
	}

	public static void bindActivity(Activity a){
		activity = a;
	}
}
