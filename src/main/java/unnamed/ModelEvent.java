package unnamed;

import java.util.EventObject;
import java.util.List;

/** What a {@link ModelEventListener} hears of: the files (by name) a change of its model is about. */
public class ModelEvent extends EventObject
{
	private final List fileNames;

	public ModelEvent(Object source, List fileNames)
	{
		super(source);
		this.fileNames = fileNames;
	}

	public List getFileNames()
	{
		return fileNames;
	}
}
