package unnamed;

import java.nio.charset.Charset;

/**
 * Language support fixed to the C++ language constant, with a charset chosen by the caller.
 */
public class CppSourceFormat extends LanguageSupport {
  public CppSourceFormat(Charset charset) {
    super(Language2.CPP, charset);
  }
}
