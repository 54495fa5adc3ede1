/*
 * Clipboard contents that offer, besides StringSelection's plain text, a custom flavor that
 * returns the TextBuffer itself and three stream flavors that return RTF built by RtfConverter.
 * The custom flavor is offered while primary has chars, and the stream flavors only while a
 * secondary buffer exists. When building RTF, getTransferData uses secondary if it exists and
 * primary otherwise. Losing clipboard ownership drops both buffers.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class EncryptedClipboardSelection extends StringSelection {

  private static DataFlavor ENCODED_FLAVOR
    = new DataFlavor(TextBuffer.class, decode(toChars("")));
  private static DataFlavor STRING_FLAVOR
    = new DataFlavor(java.io.InputStream.class, decode(toChars("")));
  private static DataFlavor TEXT_FLAVOR
    = new DataFlavor(java.io.InputStream.class, decode(toChars("")));
  private static DataFlavor LIST_FLAVOR 
    = new DataFlavor(java.io.InputStream.class, decode(toChars("")));
  
  /**
   * These instance arrays drive both getTransferDataFlavors and isDataFlavorSupported, while
   * getTransferData tests the static flavors directly, so both places must change together.
   */
  private DataFlavor[] encodedFlavors = {ENCODED_FLAVOR};

  private DataFlavor[] textFlavors = {STRING_FLAVOR, TEXT_FLAVOR, LIST_FLAVOR};

  /**
   * Every instance gets a buffer, but the String-only constructor never assigns its fields.
   */
  private TextBuffer primary = new TextBuffer();

  private ThemeSource themeSource;

  private TextBuffer secondary;

  public EncryptedClipboardSelection(String s, ThemeSource themeSource) {
    super(s);
    this.themeSource = themeSource;
  }

  public EncryptedClipboardSelection(char[] chars, char[] flags, int length, String text, ThemeSource themeSource) {
    this(chars, flags, length, null, null, 0, text, themeSource);
  }

  /**
   * The secondary flags and length are stored only when secondaryChars is non-null; the
   * five-argument constructor passes null, so it never has a secondary buffer.
   */
  public EncryptedClipboardSelection(char[] chars, char[] flags, int length, char[] secondaryChars, char[] secondaryFlags, int secondaryLength, String primary, ThemeSource themeSource) {
    super(primary);
    this.primary.chars = chars;
    this.primary.flags = flags;
    this.primary.length = length;
    if (secondaryChars != null) {
      this.secondary = new TextBuffer();
      this.secondary.chars = secondaryChars;
      this.secondary.flags = secondaryFlags;
      this.secondary.length = secondaryLength;
    }
    this.themeSource = themeSource;
  }
  
  public static DataFlavor getFlavor() {
    return ENCODED_FLAVOR;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    // The order is the custom flavor, then the three stream flavors, then the superclass flavors;
    // with both buffers set, the array is four longer than the superclass list.
    DataFlavor[] superFlavors = super.getTransferDataFlavors();
    int encodedCount = this.primary.chars == null ? 0 : encodedFlavors.length;
    int textCount = this.secondary == null ? 0 : textFlavors.length;
    DataFlavor[] flavors 
      = new DataFlavor[superFlavors.length + (encodedCount + textCount)];
    int pos = 0;
    if (this.primary.chars != null) {
      for (int index = 0; index < encodedFlavors.length; index++) {
        flavors[pos++] = encodedFlavors[index];
      }
    } 
    if (this.secondary != null) {
      for (int index = 0; index < textFlavors.length; index++) {
        flavors[pos++] = textFlavors[index];
      }
    }
    for (int index = 0; index < superFlavors.length; index++) {
      flavors[pos++] = superFlavors[index];
    }
    return flavors;
  }

  /**
   * A custom or stream flavor never reaches the superclass check, so its answer depends only on
   * which buffers are set.
   */
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for (int index = 0; index < encodedFlavors.length; index++) {
      if (flavor.equals(encodedFlavors[index])) {
        return (this.primary.chars != null);
      }
    }
    for (int index = 0; index < textFlavors.length; index++) {
      if (flavor.equals(textFlavors[index])) {
        return this.secondary != null;
      }
    }
    return super.isDataFlavorSupported(flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) 
    throws UnsupportedFlavorException, IOException {
    // A request for ENCODED_FLAVOR while chars is null goes on to the stream test and then to
    // super.getTransferData.
    if (flavor.equals(ENCODED_FLAVOR) && this.primary.chars != null) {
      return this.primary;
    }
    if (flavor.equals(STRING_FLAVOR) ||
        flavor.equals(TEXT_FLAVOR) ||
        flavor.equals(LIST_FLAVOR)) {
      // OsDetector.isWindows chooses between two table entries for the encoding argument. buildRtf
      // also gets 12, true, false and the theme source, and its text becomes bytes in the platform
      // default charset.
      String encoding = OsDetector.isWindows() ? strings[2] : strings[1];
      return this.secondary != null 
        ? (new ByteArrayInputStream(new String(RtfConverter
                                               .buildRtf(this.secondary.chars, this.secondary.flags, this.secondary.length, encoding, 12, true, false, this.themeSource))
                                    .getBytes()))
        : (new ByteArrayInputStream(new String(RtfConverter.buildRtf(this.primary.chars, this.primary.flags, this.primary.length,encoding, 12, true, false, this.themeSource))
                                    .getBytes()));
    }
    return super.getTransferData(flavor);
  }

  /**
   * Releases both buffers before the superclass handles the ownership change.
   */
  @Override
  public void lostOwnership(Clipboard clipboard, Transferable transferable) {
    this.primary = null;
    this.secondary = null;
    super.lostOwnership(clipboard, transferable);
  }
  
  /**
   * Single-character input is XORed with 0x15 first; decode then XORs each char in place with a
   * mask chosen by index modulo 5 and interns the result.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x15;
    }
    return chars;
  }

  private static String[] strings = {decode(toChars("")), 
                                     decode(toChars("")),
                                     decode(toChars(""))};

  private static String decode(char[] chars) {
    int length = chars.length;
    char[] result = chars;
    for (int index = 0; length > index; index++) {
      char[] target = result;
      int targetIndex = index;
      char ch = target[targetIndex];
      int mask;
      switch (index % 5) {
      case 0:
        mask = 70;
        break;
      case 1:
        mask = 83;
        break;
      case 2:
        mask = 103;
        break;
      case 3:
        mask = 49;
        break;
      default:
        mask = 21;
        break;
      }
      target[targetIndex] = (char) (ch ^ mask);
    }
    return new String(result).intern();
  }
}
