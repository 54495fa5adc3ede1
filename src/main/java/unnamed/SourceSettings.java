package unnamed;

import java.nio.charset.Charset;

/**
 * Holds a parser Preferences and a charset that defaults to the input encoding when the object is
 * created. Running the task detaches the parser from its parent when a parser is set.
 */
public class SourceSettings implements Task
{
	public Preferences parser;
	public Charset	charset	= Preferences.getInputEncoding();

	public Preferences getParser()
	{
		return this.parser;
	}

	public Charset getCharset()
	{
		return this.charset;
	}

	public void run()
	{
		if ( this.parser != null )
		{
			this.parser.detachParent();
		}
	}
}
