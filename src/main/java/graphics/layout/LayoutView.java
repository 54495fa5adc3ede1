package graphics.layout;

import java.awt.Component;

/**
 * A display of a Layout (Layout.addView).
 */
public interface LayoutView {
    /** Returns the component on which the graph is drawn and which gets the mouse events. */
    public Component getDrawingComponent();
    public void setLayout(Layout layout);
}
