package unnamed;

/**
 * Accepts view handles.
 */
public interface ValueAcceptor {
	public abstract void spacingChanged(PointAdjuster handle);
}
