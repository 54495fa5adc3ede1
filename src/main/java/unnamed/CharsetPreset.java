/*
 * Language support fixed to Language2.C, where only the input charset is chosen by the caller.
 */
package unnamed;

import java.nio.charset.Charset;

public class CharsetPreset extends LanguageSupport {
	public CharsetPreset(Charset inputEncoding) {
		super(Language2.C, inputEncoding);
	}

}
