package unnamed;

/** Thread helpers. */
class ThreadUtils {
    private ThreadUtils() {
    }

    /** Sleeps for {@code millis} milliseconds; an interrupt ends the sleep early and stays set. */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again after the exception cleared it, so callers still see
            // it.
            Thread.currentThread().interrupt();
        }
    }
}
