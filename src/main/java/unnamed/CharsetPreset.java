package unnamed;

import java.nio.charset.Charset;

public class CharsetPreset extends CharsetEncoding {
	public CharsetPreset(Charset inputEncoding) {
		super(LanguageOption.C, inputEncoding);
	}

}
