package unnamed;

import java.awt.Color;

import javax.swing.border.LineBorder;

/** The border of a {@link CodeView}: a line whose colour shows whether the view has the focus. */
class FocusBorder extends LineBorder {
    FocusBorder(int thickness) {
        super(Color.GRAY, thickness);
    }

    void setLineColor(Color color) {
        this.lineColor = color;
    }
}
