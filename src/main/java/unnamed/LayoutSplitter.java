/*
 * Fills a boolean grid with two stacked rectangles, centred horizontally above the canvas bottom
 * margin. The width and height of the lower one are derived from the canvas size and aspect.
 */
package unnamed;

public class LayoutSplitter implements Fillable {

    public LayoutSplitter() {
    }

    public void applyGrid(boolean [] [] aflag, Canvas canvas) {
        // Example: height 100, margin 10, width 90, aspect 1.0 gives i = 16 and j = 30. Since 30.5
        // is not below 16, j becomes 16.
        int i = ((canvas.getHeight() - canvas.getMargin() * 2) * 2) / 10;
        int j = canvas.getWidth() / 3;
        if ((double) j * canvas.getAspect() + 0.5D < (double) i) {
            i = (int) ((double) j * canvas.getAspect() + 0.5D);
        } else {
            j = (int) ((double) i / canvas.getAspect() + 0.5D);
        }
        // Keeps width - j even so k centres exactly. In the example 90 - 16 = 74 is even, so k =
        // 37.
        if (((canvas.getWidth() - j) & 1) == 1) {
            j--;
        }
        if (j < 1) {
            j = 1;
            if (((canvas.getWidth() - j) & 1) == 1) {
                j = 2;
            }
        }
        int k = (canvas.getWidth() - j) / 2;
        int l = i / 2;
        if (l < 1) {
            l = 1;
        }
        // In the example l = 8 and i1 = 90 - 8 - 16 = 66, so the lower box is drawn at (37, 66)
        // with size 16 by 16.
        int i1 = (canvas.getHeight() - canvas.getMargin()) - l - i;
        LineDrawer.draw(aflag, k, i1, j, i);
        i1 = i1 - l;
        // The upper box fills from margin + l down to i1 - l. In the example i1 = 58 and span =
        // 40, drawn at (37, 18).
        int span = i1 - canvas.getMargin() - l;
        LineDrawer.draw(aflag, k, i1 - span, j, span);
    }
}
