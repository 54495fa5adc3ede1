/*
 * Callback taking two Node2 values together in one call.
 */
package unnamed;

public interface Visitor {
    public void accept(Node2 first, Node2 second);
}
