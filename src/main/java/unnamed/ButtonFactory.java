/*
 * Builds ready-made toolbar and toggle components: a DockableToolBar made from two OrientedPanels,
 * and two ToggleButtons. Each toggle gets a pair of icons from IconFactory and its texts from the
 * static encodedStrings table. That table is filled once at class load by running each literal
 * through decodeChars and then decodeString, so the factory methods only read it by index.
 */
package unnamed;

import java.awt.Component;

/**
 * Factory for commonly used button components.
 */
public final class ButtonFactory {
  /**
   * The private constructor keeps the class from being instantiated.
   */
  private ButtonFactory() {//only static methods
  }

  /**
   * Creates a DockableToolBar from two OrientedPanels.
   *
   * @return The new DockableToolBar.
   */
  public static DockableToolBar createPanelPair() {
    // The panel built with false is passed first and the one built with true second; swapping them
    // swaps which slot each fills in DockableToolBar.
    OrientedPanel v =
        new OrientedPanel(false);
    OrientedPanel h =
        new OrientedPanel(true);
    return new DockableToolBar(v, h);
  }

  public static ToggleButton createTopmostToggle(Component component) {
    // Passes entries 4 and 3 of encodedStrings, in that order, after the two icons; the given
    // component goes to the button as is.
    ToggleButton tb = new TopmostToggleButton(
        IconFactory.forKind(
            IconKind.ALWAYS_ON_TOP, 10, 0),
        IconFactory.forKind(
            IconKind.NOT_ALWAYS_ON_TOP, 10, 0),
        encodedStrings[4],
        encodedStrings[3],
        component);
    tb.setToolTipText("");
    // Only this toggle gets an action command, taken from entry 2; createDialogToggle leaves it
    // unset.
    tb.setActionCommand(encodedStrings[2]);
    return tb;
  }

  public static ToggleButton createDialogToggle(Component component) {
    // Built the same way as createTopmostToggle, but with the escape and enter icon kinds and
    // entries 1 and 0 of encodedStrings.
    ToggleButton tb = new SelectableToggleButton(
        IconFactory.forKind(
            IconKind.ESCAPE, 10, 0),
        IconFactory.forKind(IconKind.ENTER, 10, 0),
        encodedStrings[1],
        encodedStrings[0],
        component);
    tb.setToolTipText("");
    return tb;
  }

  // Decoding of the string constants.

  private static char[] decodeChars(final String paramString) {

    char[] arrayOfChar = paramString.toCharArray();
    // Only a one-character input is XORed here, with the key decodeString uses at positions 4 mod
    // 5; for a single character c the final result is c ^ 0x6B ^ 0x3B, because decodeString then
    // applies its index-0 key.
    if (arrayOfChar.length == 1) {
        arrayOfChar[0] ^= 0x6B;
    }

    return (arrayOfChar);
}


private static String decodeString(final char[] mChars) {

    final int mCharsSize = mChars.length;

    for (int i = 0; i < mCharsSize; ++i) {
        char mChar = mChars[i];
        final int mCharCode;
        // Each character is XORed in place with a key picked by its index modulo 5, so the keys
        // repeat every five characters; index 7 gives 7 % 5 = 2 and key 0x4A.
        switch (i % 5) {

            case 0 : {
                mCharCode = 0x3B;
                break;
            }
            case 1 : {
                mCharCode = 0x22;
                break;
            }
            case 2 : {
                mCharCode = 0x4A;
                break;
            }
            case 3 : {
                mCharCode = 0x6D;
                break;
            }

            default : {
                mCharCode = 0x6B;
                break;
            }
        }
        mChar ^= mCharCode;
        mChars[i] = mChar;
    }

    // Interning makes equal decoded strings share one instance.
    return (new String(mChars).intern());
}

/**
 * Filled during class initialization, before any factory method can read it; the methods above
 * index 0 to 4, so the array must keep at least five entries.
 */
private static String[] encodedStrings = {decodeString(decodeChars("")),
                                                                                          decodeString(decodeChars("")),
                                                                                          decodeString(decodeChars("")),
                                                                                          decodeString(decodeChars("")),
                                                                                           decodeString(decodeChars(""))};



}
