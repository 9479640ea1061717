/*
 * A unit of work whose listId picks a worker list; in the loop it runs only when modeMask shares a
 * bit with the worker's mode.
 */
package task;

import java.io.Serializable;

public class Task implements Serializable {

	final int listId;
	public int modeMask;
	int index;

	public Task(int listId) {
		this(listId, -1);
	}

	public Task(int listId, int modeMask) {

		this.listId = listId;
		this.modeMask = modeMask;
	}

    public void execute(TaskQueue owner) {
    }

	public final static int T_ONCE = -2;
	public final static int T_END = -1;
}
