package solsavo;

/**
 * Thrown by the constructor of a plug-in tool that chooses not to load (for
 * example, because what it needs is absent): the tool is left out without a
 * message.
 */
public class PluginOptOut extends RuntimeException {

    /**
     * Either constructor leaves the tool out without a message.
     */
    public PluginOptOut() {
        super();
    }

    public PluginOptOut(String message) {
        super(message);
    }
}
