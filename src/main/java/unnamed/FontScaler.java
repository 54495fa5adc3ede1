/*
 * Computes a font scale factor from screen resolution once at class load, then rewrites every Font
 * entry in the Swing UI defaults as a scaled FontUIResource. The static block picks the factor by
 * platform and applies it at once, unless the current look and feel counts as unscaled. scaleFonts
 * can be called again later with a relative factor. It clears each override and reads the font
 * again first, so sizes are derived from the look-and-feel default instead of piling up.
 */
package unnamed;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontScaler {
    /**
     * Set on every path of the static block before any font is scaled.
     */
    private static float scale = 0.0f;
    /**
     * Index 0 is a UI-defaults key exempted in the special case; 2, 3 and 4 are name prefixes; 1
     * is a substring tested both in scaleFonts and in isUnscaledLookAndFeel.
     */
    private static String[] encodedStrings = new String[]{decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static {
        int screenResolution = AwtSwingUtils.getScreenResolution2();
        // Resolutions below 72 are raised to 72, so the smallest factors are 0.75 (72 / 96) and
        // 1.0 (72 / 72).
        if (screenResolution < 72) {
            screenResolution = 72;
        }
        if (OsDetector.isWindows()) {
            // Example: a 120 dpi Windows screen gives 120 / 96 = 1.25.
            scale = (float)screenResolution / 96.0f;
        } else if (OsDetector.isMac()) {
            // From Java 7u40 the Mac uses the Windows formula; earlier versions use a fixed 1.2
            // below 96 dpi and 1.0 otherwise.
            if (JavaVersion.getCurrent().isAtLeastJava7u40()) {
                scale = (float)screenResolution / 96.0f;
            } else if ((float)screenResolution < 96.0f) {
                scale = 1.2f;
            } else {
                scale = 1.0f;
            }
        } else {
            // Other platforms divide by 72, so a 96 dpi screen gives about 1.33.
            scale = (float)screenResolution / 72.0f;
        }
        // A relative factor of 1 means only the absolute scale is applied at startup.
        if (!FontScaler.isUnscaledLookAndFeel(UIManager.getLookAndFeel())) {
            FontScaler.scaleFonts(1.0f);
        }
    }

    public static void scaleFonts(float relScaling) {
        LookAndFeel featureScale = UIManager.getLookAndFeel();
        // A look and feel whose name starts with encodedStrings[2] ignores the caller's relative
        // factor.
        if (featureScale != null && featureScale.getName().startsWith(encodedStrings[2])) {
            relScaling = 1.0f;
        }
        // Unscaled looks and feels use 1.0 in place of the computed scale, so only relScaling
        // affects them.
        float scale2 = FontScaler.isUnscaledLookAndFeel(featureScale) ? 1.0f : scale;
        boolean vistaSpecialCase = false;
        // The special case holds for a name starting with encodedStrings[3] on Windows XP or
        // later, or for any name containing encodedStrings[1].
        if (featureScale != null && (featureScale.getName().startsWith(encodedStrings[3]) && OsDetector.isWindowsXpOrLater() || featureScale.getName().indexOf(encodedStrings[1]) >= 0)) {
            vistaSpecialCase = true;
        }
        UIDefaults uiDefaults = UIManager.getDefaults();
        Enumeration keys = uiDefaults.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = null;
            // A lookup that throws is treated as a missing value and skipped.
            try {
                value = uiDefaults.get(key);
            }
            catch (NullPointerException ex) {
            }
            catch (IllegalArgumentException iae) {
            }
            if (value == null || !(value instanceof Font)) continue;
            // Removing the override lets getFont return the look-and-feel default, so a second
            // call does not multiply the first call's result.
            UIManager.put(key, null);
            Font scaledFont = UIManager.getFont(key);
            if (scaledFont == null) continue;
            float size = scaledFont.getSize2D();
            // The exempt key has already had its override cleared above, so it returns to its
            // default size rather than keeping a scaled one.
            if (vistaSpecialCase && encodedStrings[0].equals(key)) continue;
            // Example: a 12-point font with relScaling 1 and a scale of 1.25 becomes 15 points.
            UIManager.put(key, new FontUIResource(scaledFont.deriveFont(size * relScaling * scale2)));
        }
    }

    /**
     * A null look and feel counts as unscaled. Otherwise the result is false only when the name
     * starts with encodedStrings[4] or contains encodedStrings[1].
     */
    private static boolean isUnscaledLookAndFeel(LookAndFeel feature) {
        if (feature == null) {
            return true;
        }
        if (feature.getName().startsWith(encodedStrings[4]) || feature.getName().indexOf(encodedStrings[1]) >= 0) {
            return false;
        }
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
