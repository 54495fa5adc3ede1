/*
 * Language support tied to Language2.OBJC and the given charset.
 */
package unnamed;

import java.nio.charset.Charset;

public class ObjcCharset extends LanguageSupport {
    public ObjcCharset(Charset charset) {
        super(Language2.OBJC, charset);
    }
}
