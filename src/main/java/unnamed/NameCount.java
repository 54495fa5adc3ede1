/*
 * Plain holder that pairs a name with an integer count; both fields are public and mutable.
 */
package unnamed;

class NameCount
{
	public String	name;
	public int		count;
	
	NameCount(String name, int count)
	{
		this.name = name;
		this.count = count;
	}
}
