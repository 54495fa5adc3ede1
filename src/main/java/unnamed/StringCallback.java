package unnamed;

/**
 * Interface for a method that takes a String argument and returns void.
 */
public interface StringCallback {

    /**
     * Callback function for a string.
     * @param s the string
     */
    void onString(String s);
}
