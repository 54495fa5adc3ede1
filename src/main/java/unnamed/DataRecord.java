package unnamed;

import java.util.EventObject;

/** A change a DataSource reports to its RecordListeners; the source is the DataSource. */
public class DataRecord extends EventObject
{
	public DataRecord(DataSource source)
	{
		// Carries nothing beyond its source.
		super(source);
	}
}
