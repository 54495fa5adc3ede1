/*
 * Extends Monitor with one query that reports whether the work has been stopped.
 */
package unnamed;

public abstract interface Stoppable extends Monitor {
    boolean isStopped();
}
