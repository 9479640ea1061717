/*
 * Clock that freezes on start and resumes on stop, leaving the frozen span out of elapsed time; a
 * parent watch takes the place of nanoTime as the time source. For example, reset at 100, start at
 * 150 and stop at 170 leave accumulated at 120, so elapsed time at 200 is 80.
 */
package task;

public class StopWatch {

    private long accumulated;

    private long startedAt = 0L;
    private StopWatch parent;

    public StopWatch() {
        reset();
    }

    public StopWatch(StopWatch parent) {
        this.parent = parent;
        reset();
    }

    public void reset()
    {
        startedAt = 0L;
        accumulated = parent == null ? System.nanoTime() : parent.elapsedNanos();
    }

    public void start()
    {
        startedAt = parent == null ? System.nanoTime() : parent.elapsedNanos();
    }

    public void stop()
    {
        assert startedAt != 0L;

        long stoppedAt = parent == null ? System.nanoTime() : parent.elapsedNanos();
        accumulated += stoppedAt - startedAt;
        startedAt = 0L;
    }

    public long elapsedNanos()
    {
        long time = startedAt == 0L ? (parent == null ? System.nanoTime() : parent.elapsedNanos()) + startedAt : startedAt;

        return time - accumulated;
    }

    public long elapsedMillis()
    {
        return(elapsedNanos() / 1000000);
    }
}
