package unnamed;

/**
 * What sends a StateChangeEvent (a node of a viewer's tree opened, closed or selected).
 */
public interface StateSource {
}
