/*
 * Swing toolbar whose BoxLayout axis follows its orientation: page axis when vertical, line axis
 * otherwise. setOrientation rebuilds the layout when the orientation changes. updateUI rebuilds it
 * when the installed layout is no longer the tracked one, and records whether the UI delegate's
 * class name equals a constant decoded at class load. That flag gates getInsets, which widens the
 * leading inset by the drag handle size ToolBarUtils reports.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.plaf.ComponentUI;

/**
 * JToolBar laid out by a BoxLayout that follows its orientation.
 */
public class ResizableToolBar extends JToolBar {
  /**
   * This initializer runs after the JToolBar constructor, so the constructor's setLayout installs
   * this instance in place of any layout set before.
   */
  private BoxLayout layout = createLayout(getOrientation());
  private boolean matchingUI;

  public ResizableToolBar() {
    setLayout(layout);
  }

  public void updateUI() {
    super.updateUI();
    ComponentUI u = getUI();
    String cui = encodedString;
    // Compares the UI delegate's full class name; getInsets changes the insets only while this is
    // true.
    matchingUI = u.getClass().getName().equals(cui);

    // super.updateUI may install a different layout; this check puts back a fresh BoxLayout for
    // the current orientation whenever the installed one is not the tracked instance.
    if (getLayout() != layout) {
      layout = createLayout(getOrientation());
      setLayout(layout);
    }
  }

  private BoxLayout createLayout(int axis) {
    if (axis == VERTICAL)
      return new BoxLayout(this, BoxLayout.PAGE_AXIS);
    else
      return new BoxLayout(this, BoxLayout.LINE_AXIS);

  }

  public void setOrientation(int o) {
    // Read before super.setOrientation changes it, so the comparison sees the old value; an
    // unchanged orientation keeps the existing layout.
    boolean updateLayout = (o != getOrientation());
    super.setOrientation(o);

    if (updateLayout) {
      layout = createLayout(o);
      setLayout(layout);
    }
  }

  /**
   * For the matching UI on a floatable bar, enlarges the leading inset by the
   * drag handle size when that size is known, not smaller than the inset and
   * at most 100.
   */
  public Insets getInsets() {
    Insets insets = super.getInsets();

    if (!matchingUI || !isFloatable()) return (insets);

    if (getOrientation() == HORIZONTAL) {
      Integer gripSize = ToolBarUtils.getHandleWidth(getUI(),
          ResizableToolBar.this);

      if (gripSize == null) return (insets);

      int dragmeWidth = gripSize.intValue();
      // With a left inset of 4 and a handle width of 12 the left inset becomes 16; a width of 120,
      // or an inset of 20, leaves the inset unchanged.
      if (insets.left <= dragmeWidth && dragmeWidth <= 100)
        insets.left += dragmeWidth;
    }
    else {
      Integer gripSize = ToolBarUtils.getHandleHeight(getUI(),
          ResizableToolBar.this);

      // With no known handle height, the insets are returned unchanged.
      if (gripSize == null) return (insets);

      int dragmeHeight = gripSize.intValue();
      if (insets.top <= dragmeHeight && dragmeHeight <= 100)
        insets.top += dragmeHeight;
    }
    return insets;
  }

  // Decoding of the string constant.

  private static char[] decodeChars(final String paramString) {

    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
        // Only a one-character input is XORed here, with the key decodeString uses at positions 4
        // mod 5.
        arrayOfChar[0] ^= 0x27;
    }

    return (arrayOfChar);
}


private static String decodeString(final char[] mChars) {

    final int mCharsSize = mChars.length;

    for (int i = 0; i < mCharsSize; ++i) {
        char mChar = mChars[i];
        final int mCharCode;
        // Keys cycle by index modulo 5; index 5 wraps back to case 0 and key 0x72.
        switch (i % 5) {

            case 0 : {
                mCharCode = 0x72;
                break;
            }
            case 1 : {
                mCharCode = 0x39;
                break;
            }
            case 2 : {
                mCharCode = 0x4A;
                break;
            }
            case 3 : {
                mCharCode = 0x31;
                break;
            }

            default : {
                mCharCode = 0x27;
                break;
            }
        }
        mChar ^= mCharCode;
        mChars[i] = mChar;
    }

    return (new String(mChars).intern());
}




/**
 * Decoded once at class load and read on each updateUI.
 */
private static String encodedString = decodeString(decodeChars(""));
}
