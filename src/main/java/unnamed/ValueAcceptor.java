package unnamed;

/**
 * Accepts view handles.
 */
public interface ValueAcceptor {
	public abstract void accept(ViewHandle handle);
}
