package unnamed;

/**
 * Handles the portion where Nodes interact with visitors themselves.
 *
 */
public interface Visitable extends MessageHandler3 {


}
