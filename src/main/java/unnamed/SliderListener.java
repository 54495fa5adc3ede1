/*
 * Stores the slider value as the grid step, recentres the scroll offset in follow mode, and
 * repaints the canvas.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderListener implements ChangeListener {

    public void stateChanged(ChangeEvent changeevent) {
        outer.gridStep = outer.slider.getValue();
        if (outer.followMode)
            outer.scrollOffset = outer.centerIndex;
        outer.canvas.repaint();
    }

    SliderListener(GraphWindow graphwindow) {
        super();
        outer = graphwindow;
    }

    final GraphWindow outer;
}
