/*
 * Marks rectangular regions of a boolean grid indexed [x][y], under several method names that all
 * forward to markRegion. It also computes a step count scaled from a Canvas.
 */
package unnamed;

public final class LineDrawer {

    private LineDrawer() {
    }

    public static void markRegion(boolean[][] array, int startX, int startY, int width, int height) {
        // Covers x from startX to startX+width-1 and y likewise. Cells outside the array are
        // skipped one at a time, so a rectangle partly off the grid still marks its in-range part,
        // and a zero or negative size marks nothing.
        for (int x = startX; x < startX + width; x++) {
            for (int y = startY; y < startY + height; y++) {
                try {
                    array[x][y] = true;
                }
                catch (ArrayIndexOutOfBoundsException e) {
                    int i = 0;
                    i++;
                }
            }
        }
    }

    /** The painters' other names for markRegion. */
    public static void fillRect(boolean[][] array, int startX, int startY, int width, int height) {
        markRegion(array, startX, startY, width, height);
    }

    public static void drawLine(boolean[][] array, int startX, int startY, int width, int height) {
        markRegion(array, startX, startY, width, height);
    }

    public static void mark(boolean[][] array, int startX, int startY, int width, int height) {
        markRegion(array, startX, startY, width, height);
    }

    public static void drawBlock(boolean[][] array, int startX, int startY, int width, int height) {
        markRegion(array, startX, startY, width, height);
    }

    public static void draw(boolean[][] array, int startX, int startY, int width, int height) {
        markRegion(array, startX, startY, width, height);
    }

    /** OutlineDrawer's name for computeStepCount. */
    public static double computeStep(double value, double size, Canvas canvas) {
        return computeStepCount(value, size, canvas);
    }

    public static double computeStepCount(double value, double size, Canvas canvas) {
        // A canvas count of 3 or less is returned unchanged.
        if (canvas.getCount() <= 3) {
            return canvas.getCount();
        }
        double square = size * size;
        double spacing = canvas.getAspect();
        // The multiplier is floor(sqrt(1 + value² · aspect² / size²)); value 3, size 4 and aspect
        // 1 give floor(1.25) = 1, while value 8 gives floor(2.236) = 2.
        double sqrt = Math.floor(Math.sqrt(1 + value * value / (square / spacing / spacing)));
        return canvas.getCount() * sqrt;
    }
}
