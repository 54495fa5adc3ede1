package unnamed;

import java.nio.charset.Charset;

public class CppSourceFormat extends CharsetEncoding {
  public CppSourceFormat(Charset charset) {
    super(Language.CPP, charset);
  }
}
