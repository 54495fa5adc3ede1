package unnamed;

import java.util.List;
import java.util.Set;

/**
 * Data stored for each configuration.
 */
class ConfigData
{
	public String name;
	public Set keys;
	public List values;
	
	private ConfigData()
	{
	}
	
	ConfigData(ConfigDataAccess access)
	{
		this();
	}
}
