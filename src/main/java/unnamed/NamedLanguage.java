/*
 * Language whose name is the fixed string given to its constructor.
 */
package unnamed;

import solsavo.Language;

class NamedLanguage implements Language
{
	private String name;

	NamedLanguage(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
