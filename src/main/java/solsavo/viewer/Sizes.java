package solsavo.viewer;

/**
 * Line widths and marker sizes of the viewers, in pixels, derived from a
 * base length (normally the height of the font) so they grow with it.
 */
public class Sizes {

    /**
     * Integer division rounds down: base 16 gives 1 and base 32 gives 2. The max keeps a visible
     * minimum for small fonts.
     */
    public static int getVeryThinEdge(int base) {
	return Math.max(1, base / 16);
    }

    public static int getThinEdge(int base) {
	return Math.max(1, base / 10);
    }

    public static int getThickEdge(int base) {
	return Math.max(2, base / 5);
    }

    public static int getNarrowBorder(int base) {
	return Math.max(1, base / 8);
    }

    public static int getArrowHeadWidth(int base) {
	return Math.max(3, base / 3);
    }

    public static int getNullSquare(int base) {
	return Math.max(3, base / 2);
    }

    public static int getLaunchSquare(int base) {
	// Base 20 gives 15.
	return Math.max(5, base * 3 / 4);
    }
}
