package unnamed;

/**
 * A parameter for which the arguments dialog offers a choice.
 */
public interface ArgumentDescriptor
{
	/**
	 * The name the dialog shows for this parameter.
	 */
	String getName();
}
