/*
 * Supplies an icon's text and key, and its border paints chosen by index, dimension and style.
 */
package solsavo;

import java.awt.Paint;

public interface GIconData {
    public Paint getOutlinedBorderPaint(int idx, int dimension, int style);
    public Paint getBorderPaint(int idx, int dimension, int style);
    public String getText();
    public String getKey();
}
