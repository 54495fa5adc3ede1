package unnamed;

public final class LineDrawer {

    private LineDrawer() {
    }

    public static void markRegion(boolean[][] array, int startX, int startY, int width, int height) {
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

    public static double computeStepCount(double value, double size, Canvas canvas) {
        if (canvas.getCount() <= 3) {
            return canvas.getCount();
        }
        double square = size * size;
        double spacing = canvas.getSpacing();
        double sqrt = Math.floor(Math.sqrt(1 + value * value / (square / spacing / spacing)));
        return canvas.getCount() * sqrt;
    }
}
