/*
 * A line border that starts white at the given thickness, whose color can be changed later through
 * setLineColor.
 */
package unnamed;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class WhiteLineBorder extends LineBorder {

    public WhiteLineBorder(int thickness) {
        super(Color.WHITE, thickness);
    }

    public void setLineColor(Color color) {
        this.lineColor = color;
    }
}
