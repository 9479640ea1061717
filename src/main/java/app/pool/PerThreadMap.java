/*
 * Gives each thread its own empty HashMap the first time that thread reads the value.
 */
package app.pool;

import java.util.HashMap;
import java.util.Map;

class PerThreadMap extends ThreadLocal {
	
	@Override
	protected Map initialValue() {
		return new HashMap();
	}

}
