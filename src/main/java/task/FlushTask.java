/*
 * Runs in bucket 0 and applies a queue's buffered changes on the worker thread every frame: adds
 * first, then removes, then deferred adds under the queue's lock, then any mode change.
 */
package task;

class FlushTask extends Task {

    final TaskQueue owner;
    FlushTask(TaskQueue owner, int listId) {
        super(listId, -1);
        this.owner = owner;
    }

    @Override
    public void execute(TaskQueue queue) {
        int i;

        // Adds run before removes, so a task queued for both in one frame ends up removed.
        for (i = 0 ; i < owner.addCount ; i++) {
            TaskQueue.addTask(owner.worker, owner.addQueue[i]);
        }
        owner.addCount = 0;

        // remove tasks
        for (i = 0 ; i < owner.removeCount ; i++) {
            TaskQueue.removeTask(owner.worker, owner.removeQueue[i]);
        }
        owner.removeCount = 0;

        // process pending tasks
        if (owner.pendingCount > 0) {
            // This is the same monitor that the synchronized deferAdd locks.
            synchronized (owner) {
                for (i = 0 ; i < owner.pendingCount ; i++) {
                    TaskQueue.addTask(owner.worker, owner.pendingAdd[i]);
                }
                owner.pendingCount = 0;
            }
        }

        // process mode change
        if (owner.pendingMode > -1) {
            // A pendingMode of -1 means no change is waiting.
            owner.worker.mode = owner.pendingMode;
            owner.pendingMode = -1;
        }
    }
}
