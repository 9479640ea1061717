/*
 * Keeps one SetterCache per class per thread: forClass looks in the calling thread's own map and
 * builds an instance on first request, so threads never share an instance.
 */
package app.pool;

import java.lang.reflect.Method;
import java.util.Map;

public class SetterCache {
	
	private static ThreadLocal caches = new PerThreadMap();
	private ObjectRing pool;
	private Method setter;
	private Class type;
	private Object[] args;
	private int argIndex;
	private int argCount;
	
	public SetterCache(Class type){
		pool = new ObjectRing();
		args = new Object[1];
		argIndex = argCount = 0;
		this.type = type;
		// Picks a public one-argument method named set whose parameter accepts the type; the last
		// match wins, and setter stays null if nothing matches.
		for(Method m : type.getMethods()){
			if("set".equals(m.getName()) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isAssignableFrom(type)){
				setter = m;
			}
		}
	}
	
	/**
	 * Get a setter cache for the class argument
	 */
	public static SetterCache forClass(Class type){
		Map cache = (Map) caches.get();
		SetterCache sc = (SetterCache) cache.get(type);
		if(sc == null){
			sc = new SetterCache(type);
			cache.put(type, sc);
		}
		return sc;
	}
		
}
