/*
 * Runs construct on a new thread on every start call and discards its return value, so construct
 * must deliver its own results, and repeated starts can run at the same time.
 */
package GenSkewClasses;

/**
 * Runs a time consuming task off the calling thread, so that the
 * Swing interface stays responsive while the task works.
 */
public abstract class SwingWorker {

    /**
     * Does the work of this task; runs on its own thread.
     *
     * @return Object the result of the task, ignored by the callers
     */
    public abstract Object construct();


    /**
     * Starts a new thread that runs construct().
     *
     */
    public void start() {
        //  Runs the task on a new thread and returns at once
        new Thread(new Runnable() {
            public void run() {
                construct();
            }
        }).start();
    }
}
