package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A kind of project the new-project wizard offers: the language index and
 * the name of the language's settings profile it sets on the new project
 * (none when name is null), and the option values it fills in, as
 * OptionValues by setting id.
 */
class BaseItem
{
	/**
	 * -1 until a kind sets its language index.
	 */
	int kind = -1;
	String name;
	Map codes = new HashMap();
	/** True for the entry that stands for no kind. */
	boolean placeholder;

	BaseItem(Object tag)
	{
	}

	public String toString()
	{
		// An entry without a name shows as blank.
		return name == null ? "" : name;
	}
}
