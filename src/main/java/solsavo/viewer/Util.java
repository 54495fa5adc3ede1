package solsavo.viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import unnamed.AccessChecker;
import unnamed.ClassLoaderUtil;

/**
 * Static utility methods and fields
 */

public final class Util {
    /**
     * String escape sequences
     */
    private static String[] escapeStrings = { decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")) };

    // make sure no one instantiates this class
    private Util() {
    }

    private static char[] toXoredChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x0E;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, byteLength = chars.length; i < byteLength; i++) {
            chars[i] ^= (i % 5 == 0 ? 0x76 : i % 5 == 1 ? 0x70 : i % 5 == 2 ? 0x4E : i % 5 == 3 ? 0x65 : 0x0E);
        }
        String result = new String(chars);
        return result.intern();
    }

    /**
     * The boolean setter of BasicSplitPaneUI looked up by reflection, or <code>null</code> if it could not be found
     * or made accessible.
     */
    private static Method uiBooleanSetter = ClassLoaderUtil
            .findMethod(BasicSplitPaneUI.class, decodeString(toXoredChars("")), null,
                    new Class[] { Boolean.TYPE });

    static {
        if (uiBooleanSetter != null) {
            if (!AccessChecker.makeAccessible(uiBooleanSetter)) {
                uiBooleanSetter = null;
            }
        }
    }

    /**
     * Returns the hexadecimal character associated with the specified value (where <code>value</code> is in the range
     * <code>0</code>- <code>15</code>).
     */
    public static char hexChar(int value) {
        if (value < 10) {
            return (char)('0' + value);
        }
        return (char)('A' + value - 10);
    }

    /**
     * Marks the characters below 256 that need to be escaped when in a string.
     */
    private static boolean[] needsEscape = new boolean[256];

    static {
        needsEscape['\0'] = true;
        needsEscape['\b'] = true;
        needsEscape['\t'] = true;
        needsEscape['\n'] = true;
        needsEscape['\f'] = true;
        needsEscape['\r'] = true;
        needsEscape['\"'] = true;
    }

    /**
     * Returns the specified String with special characters replaced by escape sequences and characters outside the
     * printable ascii range replaced by unicode hex value sequences. If <code>asIs</code> is <code>true</code>, double
     * quotes and characters outside the printable ascii range are left unchanged.
     * <p>
     * Note: if the String contains none of the characters marked in <code>needsEscape</code> (nor, unless
     * <code>asIs</code>, any character outside the printable ascii range), then the input String will be returned
     * directly (i.e., a "new" String will not be constructed).
     */
    public static String encodeString(String str, boolean asIs) {
        boolean modifyStr = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 256 && needsEscape[c] || !asIs && (c < 32 || c > 127)) {
                modifyStr = true;
                break;
            }
        }
        if (!modifyStr) {
            return str;
        }
        StringBuilder encStr = new StringBuilder(str.length());
        int i;
        for (i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            encStr.append(escapeChar(c, false, asIs));
        }
        return encStr.toString();
    }

    /**
     * Returns an encoded ascii representation of the specified character.
     */
    public static String encodeChar(char c) {
        return escapeChar(c, true, false);
    }

    /**
     * Returns the string escape sequence associated with the specified character. If the character is not a special
     * character, it is simply represented as itself. If the character is outside the printable ascii range, it is
     * represented as a unicode hex digit sequence unless <code>asIs</code> is <code>true</code>.
     */
    private static String escapeChar(char c, boolean singleQuote, boolean asIs) {
        switch (c) {
            case '\b':
                return escapeStrings[0];
            case '\t':
                return escapeStrings[8];
            case '\n':
                return escapeStrings[3];
            case '\f':
                return escapeStrings[5];
            case '\r':
                return escapeStrings[1];
            case '"':
                return (singleQuote || asIs) ? String.valueOf(c) : escapeStrings[4];
            case '\'':
                return !singleQuote || asIs ? String.valueOf(c) : escapeStrings[2];
            case '\0':
                return escapeStrings[6];
            default:
                if ((c < 32) || (c > 127)) {
                    if (asIs) {
                        return String.valueOf(c);
                    } else {
                        return escapeStrings[7] + hexChar(c >> 12) + hexChar(c >> 8 & 0x000F) + hexChar(
                                c >> 4 & 0x000F) + hexChar(c & 0x000F);
                    }
                } else {
                    return String.valueOf(c);
                }
        }
    }

    /**
     * Switches the split pane between its current divider location, and its maximum divider location.
     */
    public static void splitPaneToMax(JSplitPane splitPane) {
        Insets insets = splitPane.getInsets();
        int lastLocation = splitPane.getLastDividerLocation();
        int currentLocation = splitPane.getUI().getDividerLocation(splitPane);
        int newLocation;
        // if the divider is at its minimum, restore the last location; otherwise move it to the maximum
        if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
            if (currentLocation == insets.top) {
                newLocation = lastLocation;
            } else {
                newLocation = splitPane.getHeight() - splitPane.getDividerSize() - insets.top;
            }
        } else {
            if (currentLocation == insets.left) {
                newLocation = lastLocation;
            } else {
                newLocation = splitPane.getWidth() - splitPane.getDividerSize() - insets.left;
            }
        }
        if (newLocation < 0) {
            newLocation = splitPane.getMaximumDividerLocation();
        }
        // if the new location different than the current, set the divider location
        if (currentLocation != newLocation) {
            splitPane.setDividerLocation(newLocation);
            splitPane.setLastDividerLocation(currentLocation);
        }
        // for a BasicSplitPaneUI, also call its boolean setter with true
        SplitPaneUI ui = splitPane.getUI();
        if (uiBooleanSetter != null) {
            if (ui instanceof BasicSplitPaneUI) {
                ClassLoaderUtil.invoke(uiBooleanSetter, ui, null, new Object[] { Boolean.TRUE });
            }
        }
    }

    /**
     * Returns the specified string if it fits within the target width; otherwise the string chopped on the right-hand
     * side with a marker string appended, so that it fits. If not even the marker string fits, an empty string is
     * returned.
     */
    public static String chopText(String text, Graphics2D g, int targetWidth) {
        String chopped = text;
        FontMetrics fm = g.getFontMetrics();
        if (fm.getStringBounds(text, g).getWidth() <= targetWidth) {
            return chopped;
        }
        int markerWidth = (int)fm.getStringBounds(escapeStrings[9], g).getWidth();
        int i;
        for (i = 0; i < text.length(); i++) {
            if (fm.getStringBounds(text.substring(0, i), g).getWidth() + markerWidth > targetWidth) {
                i--;
                break;
            }
        }
        if (i > 0) {
            chopped = text.substring(0, i) + escapeStrings[9];
        } else {
            if (markerWidth <= targetWidth) {
                chopped = escapeStrings[9];
            } else {
                chopped = "";
            }
        }
        return chopped;
    }

    /**
     * Returns the specified string if it fits within the target width; otherwise the string chopped on the left-hand
     * side with a marker string prepended, so that it fits. If not even the marker string fits, an empty string is
     * returned.
     */
    public static String chopTextLeft(String text, Graphics2D g, int targetWidth) {
        String chopped = text;
        FontMetrics fm = g.getFontMetrics();
        if (fm.getStringBounds(text, g).getWidth() <= targetWidth) {
            return chopped;
        }
        int markerWidth = (int)fm.getStringBounds(escapeStrings[9], g).getWidth();
        int i;
        for (i = text.length() - 1; i >= 0; i--) {
            if (fm.getStringBounds(text.substring(i), g).getWidth() + markerWidth > targetWidth) {
                i++;
                break;
            }
        }
        if (i < text.length()) {
            chopped = escapeStrings[9] + text.substring(i);
        } else {
            if (markerWidth <= targetWidth) {
                chopped = escapeStrings[9];
            } else {
                chopped = "";
            }
        }
        return chopped;
    }

    /**
     * Returns <code>true</code> if the specified string fits within the specified target width; otherwise
     * <code>false</code>.
     */
    public static boolean checkText(String text, Graphics2D g, int targetWidth) {
        FontMetrics fm = g.getFontMetrics();
        return fm.getStringBounds(text, g).getWidth() <= targetWidth;
    }

    /**
     * Returns the intersection of the viewer's rect, and the scrolled rectangle of the viewport containing the
     * specified viewer. This method may be used to determine what portion of the scrolled viewer is actually shown.
     * <p>
     * The result returned is in the coordinate system of the viewer panel's parent. If the viewer panel is itself the
     * view of the viewport, the view rectangle of the viewport is returned.
     */
    public static Rectangle getScrolledRect(JComponent viewerPanel) {
        JViewport viewport = (JViewport)AccessChecker.findAncestor(JViewport.class, viewerPanel);
        if (viewport == null) {
            return null;
        }
        Component viewportComp = viewport.getView();
        if (viewportComp == null) {
            return null;
        }
        Rectangle viewerRect = viewerPanel.getBounds(null);
        Container viewerParent = viewerPanel.getParent();
        if (viewerPanel == viewportComp) {
            return viewport.getViewRect();
        }
        Rectangle viewportRect;
        if (viewerParent == viewportComp) {
            viewportRect = viewport.getViewRect();
        } else {
            viewportRect = SwingUtilities.convertRectangle(viewportComp, viewport.getViewRect(), viewerParent);
        }
        Rectangle scrolledRect = viewerRect.intersection(viewportRect);
        return scrolledRect;
    }
}
