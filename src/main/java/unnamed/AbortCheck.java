package unnamed;

/**
 * Lets the user stop an evaluation that runs long: the evaluator polls it in its loops and
 * lookups and gives up once it is set.
 */
public class AbortCheck {
    /**
     * volatile, so setting it on the event thread is seen by the evaluating thread without
     * locking.
     */
    private volatile boolean aborted;

    public boolean isAborted() {
        return aborted;
    }

    public void abort() {
        aborted = true;
    }
}
