/*
 * Declares one query that reports whether an operation has been cancelled.
 */
package unnamed;

public abstract interface Cancellable {
    boolean isCancelled();
}
