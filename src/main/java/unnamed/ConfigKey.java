/*
 * Groups a name, font size, graphics configuration, toolkit and shared flag into one hash key,
 * with static accessors reading each field back.
 */
package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;

/**
 * Key for configs, contains all data about a specific setup.
 */
class ConfigKey
{
	private String name;
	private int fontSize;
	private GraphicsConfiguration config;
	private Toolkit toolkit;
	private boolean shared;
	
	ConfigKey(String name, int fontSize, GraphicsConfiguration config,
			Toolkit toolkit, boolean shared)
	{
		this.name = name;
		this.fontSize = fontSize;
		this.config = config;
		this.toolkit = toolkit;
		this.shared = shared;
	}
	
	public boolean equals(Object o)
	{
		if (!(o instanceof ConfigKey))
			return false;
		ConfigKey key = (ConfigKey)o;
		// Requires all five fields to match; name, config and toolkit must be non-null on this key
		// or the comparison throws.
		return fontSize == key.fontSize &&
			name.equals(key.name) &&
			shared == key.shared &&
			config.equals(key.config) &&
			toolkit.equals(key.toolkit);
	}
	
	public int hashCode()
	{
		// Leaves the toolkit out, which still keeps equal keys hashing alike; keys differing only
		// by toolkit simply share a hash.
		return fontSize + name.hashCode() * 371 + config.hashCode() * 9937 +
			(shared ? 14567 : 0);
	}
	
	static GraphicsConfiguration getConfig(ConfigKey key)
	{
		return key.config;
	}
	
	static boolean isShared(ConfigKey key)
	{
		return key.shared;
	}
	
	static int getFontSize(ConfigKey key)
	{
		return key.fontSize;
	}
	
	static String getName(ConfigKey key)
	{
		return key.name;
	}
	
	static Toolkit getToolkit(ConfigKey key)
	{
		return key.toolkit;
	}
}
