package unnamed;

/**
 * Single-method callback that receives a RotationEvent.
 */
public interface ListenerCallback
{

	public void handle( RotationEvent event );
}
