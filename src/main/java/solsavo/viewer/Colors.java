/*
 * Holds the viewer's fixed palette: one background color, five object colors and a pointer color,
 * where background and object colors each have a lighter alternate picked by a boolean. Object
 * colors are chosen by index modulo five, so indices cycle through the palette.
 */
package solsavo.viewer;

import java.awt.Color;

/**
 * Static utility class for maintaining global color usage.
 */
public class Colors {

    private static Color bgCol = new Color(255, 255, 203);
    private static Color altBgCol = new Color(255, 255, 220);
    /**
     * 0x64 * 0x100 = 0x6400, an RGB value with green 100 and red and blue 0.
     */
    private static Color pointerCol = new Color(0x64 * 0x000100);

    private static Color[] objCols = new Color[] {
        new Color(209, 232, 255), // blue
        new Color(219, 255, 184), // green
        new Color(255, 184, 255), // purple
        new Color(255, 219, 184), // orange
        new Color(184, 184, 255)  // violet
    };

    private static Color[] altObjCols = new Color[] {
        new Color(224, 240, 255), // blue
        new Color(232, 255, 209), // green
        new Color(255, 209, 255), // purple
        new Color(255, 232, 209), // orange
        new Color(209, 209, 255)  // violet
    };

    public static Color getBgCol() {
        return bgCol;
    }

    public static Color getBgCol(boolean alt) {
        return (alt ? altBgCol : bgCol);
    }

    public static Color getObjCol() {
        return objCols[0];
    }

    public static Color getObjCol(boolean alt) {
        return (alt ? altObjCols[0] : objCols[0]);
    }

    public static Color getObjCol(int i) {
        // A negative i gives a negative remainder and throws ArrayIndexOutOfBoundsException; i = 7
        // selects entry 2.
        return objCols[i % objCols.length];
    }

    public static Color getObjCol(int i, boolean alt) {
        return (alt ? altObjCols[i % objCols.length] : objCols[i % objCols.length]);
    }

    public static Color getPointerCol() {
        return pointerCol;
    }
}
