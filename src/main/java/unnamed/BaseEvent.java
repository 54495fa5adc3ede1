package unnamed;

import java.util.EventObject;

/**
 * An event of a debugging session: its source is the {@link DataSource}
 * that fired it.
 */
public class BaseEvent extends EventObject
{
	public BaseEvent(DataSource source)
	{
		super(source);
	}

	public DataSource getDataSource()
	{
		// The cast holds because the only constructor takes a DataSource.
		return (DataSource) getSource();
	}
}
