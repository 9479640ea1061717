/*
 * Drives a TaskThread: start creates the worker, places the initial tasks and appends the flush
 * task to bucket 0. Changes made later are buffered in addQueue, removeQueue, pendingAdd and
 * pendingMode, and the flush task applies them during the worker's frame. Each list keeps its
 * tasks packed from slot 0, with task.index naming the slot, and removeAt depends on that.
 */
package task;

public class TaskQueue {

    Task flushTask;
    int addCount;
    int removeCount;
    Task[] addQueue;
    Task[] removeQueue;
    TaskThread worker;
    private int rate = -1;

    Task pendingAdd[] = new Task[100];
    int pendingCount;

    int pendingMode = -1;

    /**
     * Child of the worker's clock, so it also leaves out paused time; works only after start.
     */
    public StopWatch getClock() {
        return new StopWatch(worker.clock);
    }

    /**
     * Stored so that start can apply it to a worker created later; a rate of 60 gives a 16 ms
     * frame.
     */
    public void setRate(int rate) {
        this.rate = rate;
        if (worker != null) {
            worker.setRate(rate);
        }
    }

    public void queueAdd(Task task) {
        // More than 100 adds between flushes throws ArrayIndexOutOfBoundsException.
        addQueue[addCount++] = task;
    }

    public TaskQueue() {
        addQueue = new Task[100];
        removeQueue = new Task[100];
        flushTask = new FlushTask(this, 0);
    }

    public void start(Task... tasks) {
        if (worker != null)
            throw new IllegalStateException();
        worker = new TaskThread(this);

        if (rate > 0) {
            worker.setRate(rate);
        }

        for (Task t : tasks) {
            addTask(worker, t);
        }
        // Added after the initial tasks, so initial bucket-0 tasks run before the flush in every
        // frame.
        addTask(worker, flushTask);
        worker.start();
    }

    public void pause() {
        if (worker != null)
            worker.pause();
    }

    /**
     * Takes effect at the next flush; mode 0 then matches no bucket task, the flush task included.
     */
    public void setMode(int mode) {
        pendingMode = mode;
    }

    public void queueRemove(Task task) {
        removeQueue[removeCount++] = task;
    }

    public void resume() {
        if (worker != null)
            worker.unpause();
    }

    public synchronized void deferAdd(Task task) {
        pendingAdd[pendingCount++] = task;
    }

    public void stop() {
        if (worker != null)
            worker.shutdown();
    }

    public int getMode() {
        return worker.mode;
    }

    static private void insertAt(Task[] arr, int position, Task task) {
        arr[position] = task;
        task.index = position;
    }

    static private void removeAt(Task[] arr, int position, Task task) {
        // position is the last occupied slot after the count is decremented; e.g. removing A from
        // [A, B, C] gives [C, B, null] with C.index 0.
        arr[task.index] = arr[position];
        arr[task.index].index = task.index;
        // the worker walks each list up to the first null slot
        arr[position] = null;
    }

    static void addTask(TaskThread worker, Task task) {
        switch (task.listId) {
            case Task.T_ONCE: {
                insertAt(worker.startTasks,worker.startTaskCount++, task);
                break;
            }
            case Task.T_END: {
                insertAt(worker.stopTasks,worker.stopTaskCount++, task);
                break;
            }
            default: {
                // listId must be 0 to 3 to name one of the worker's buckets.
                insertAt(worker.buckets[task.listId],worker.bucketSizes[task.listId]++, task);
                break;
            }
        }
    }

    static void removeTask(TaskThread worker, Task task) {
        switch (task.listId) {
            case Task.T_ONCE: {
                removeAt(worker.startTasks,--worker.startTaskCount, task);
                break;
            }
            case Task.T_END: {
                removeAt(worker.stopTasks,--worker.stopTaskCount, task);
                break;
            }
            default: {
                removeAt(worker.buckets[task.listId],--worker.bucketSizes[task.listId], task);
                break;
            }
        }
    }

}
