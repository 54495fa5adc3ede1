package unnamed;

import java.awt.Color;

/** How one kind of link of the class diagram is drawn, and its name in the legend. */
class EdgeKind {
    final String label;
    final Color color;
    final boolean dashed;
    final boolean openArrow;

    /**
     * All four values are fixed here, and one instance serves every link of its kind.
     */
    EdgeKind(String label, Color color, boolean dashed, boolean openArrow) {
        this.label = label;
        this.color = color;
        this.dashed = dashed;
        this.openArrow = openArrow;
    }
}
