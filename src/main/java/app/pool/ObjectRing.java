/*
 * Sets up a 101-slot array, head and tail indices at zero, and separate read and write locks.
 */
package app.pool;

class ObjectRing {
	
	private Object[] slots;
	private int head;
	private int tail;
	private Object readLock;
	private Object writeLock;
	
	public ObjectRing(){
		slots = new Object[101];
		head = tail = 0;
		readLock = new Object();
		writeLock = new Object();
	}
}
