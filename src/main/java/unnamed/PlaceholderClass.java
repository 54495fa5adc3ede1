package unnamed;

/**
 * Empty class with only a package-private no-argument constructor, and no state or behaviour.
 */
class PlaceholderClass
{
	PlaceholderClass()
	{
	}
}
