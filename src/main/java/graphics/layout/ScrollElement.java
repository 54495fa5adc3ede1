/*
 * Holds the scroll offsets and content bounds shared by a set of ScrollControls. A position change
 * from one control goes to the others and then to the subclass's setPosition(double, double).
 * Content bounds go to every control, but only when they differ from the stored ones.
 */
package graphics.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ScrollElement {
    private List scrollControls = new ArrayList();
    private double xOffset, yOffset;
    private double contentX, contentY, contentWidth, contentHeight;

    /**
     * The originating control is skipped to avoid echoing its own change; the subclass hook runs
     * last.
     */
    public void setPosition(double xOffset, double yOffset, ScrollControl caller) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        for (Iterator iter = scrollControls.iterator(); iter.hasNext();) {
            ScrollControl control = (ScrollControl)iter.next();
            if (control != caller) {
                control.setPosition(xOffset, yOffset);
            }
        }
        setPosition(xOffset, yOffset);
    }

    public void setSize(double x, double y, double width, double height) {
        // Double.compare is used instead of ==, so NaN matches NaN and 0.0 does not match -0.0;
        // identical bounds return without notifying anyone.
        if (Double.compare(contentX, x) == 0 &&
                Double.compare(contentY, y) == 0 &&
                Double.compare(contentWidth, width) == 0 &&
                Double.compare(contentHeight, height) == 0) {
            return;
        }
        contentX = x;
        contentY = y;
        contentWidth = width;
        contentHeight = height;
        // Unlike setPosition, no caller is excluded and the subclass is not notified; every
        // control gets the new bounds.
        for (Iterator iter = scrollControls.iterator(); iter.hasNext();) {
            ScrollControl control = (ScrollControl)iter.next();
            control.setSize(x, y, width, height);
        }
    }

    public double getXOffset() {
        return xOffset;
    }

    public double getYOffset() {
        return yOffset;
    }

    public void addScrollControl(ScrollControl control) {
        scrollControls.add(control);
        control.connect(this);
        // Only the position is pushed to a new control, so it gets content bounds at the next
        // setSize that changes them.
        control.setPosition(xOffset, yOffset);
    }

    public void removeScrollControl(ScrollControl control) {
        control.connect(null);
        scrollControls.remove(control);
    }

    public abstract void setPosition(double xOffset, double yOffset);
    public abstract void setAdjusting(boolean isAdjusting);
}
