/*
 * Scroll pane whose preferred size is bounded in units of the font's line height: at least
 * minWidthFactor lines wide and at most maxHeightFactor lines tall.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JScrollPane;

public class SizeBoundedScrollPane extends JScrollPane {
    private int minWidthFactor;
    private int maxHeightFactor;

    public SizeBoundedScrollPane(Component view, int minWidthFactor, int maxHeightFactor) {
        super(view);
        this.minWidthFactor = minWidthFactor;
        this.maxHeightFactor = maxHeightFactor;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        Font font = getFont();
        // With no font set, the superclass size is returned unchanged.
        if (font != null) {
            FontMetrics metrics = getFontMetrics(font);
            // Width is only raised: with a 16-pixel line height and a factor of 20, a 250-pixel
            // width grows to 320.
            if (preferredSize.width < metrics.getHeight() * minWidthFactor) {
                preferredSize.width = metrics.getHeight() * minWidthFactor;
            }

            // Height is only capped: with a factor of 10 and a 16-pixel line height, 400 shrinks
            // to 160 while 100 stays.
            if (preferredSize.height > metrics.getHeight() * maxHeightFactor) {
                preferredSize.height = metrics.getHeight() * maxHeightFactor;
            }
        }

        return preferredSize;
    }

}
