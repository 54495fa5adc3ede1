package unnamed;

import java.io.Serializable;

public class TextBuffer implements Serializable {
  public char[] chars;
  public char[] flags;
  public int length;

  public boolean containsFlagged() {
    int i;
    for (i = 0; i < length; i++) {
      if ((flags[i] & 0x200) != 0) break;
    }
    return i < length;
  }

  /**
   * Removes entries flagged as backspace from the buffer and converts
   * CR LF and lone CR line endings to LF.
   */
  public void removeBackspaces() {
    int dest = 0;
    for (int src = 0; src < length; src++) {
      if (flags == null || flags[src] != '\b') {
        chars[dest] = chars[src];
        if (flags != null) flags[dest] = flags[src];
        //A CR followed by LF is dropped; a lone CR becomes LF.
        if (chars[src] == '\r') {
          if (src + 1 < length && chars[src + 1] == '\n') continue;
          chars[dest] = '\n';
        }
        dest++;
      }
    }
    length = dest;
  }
}
