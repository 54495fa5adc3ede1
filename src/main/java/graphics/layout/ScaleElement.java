/*
 * Holds one shared scale, starting at 1.0, and keeps all registered ScaleControls in step with it.
 * A change from one control is stored, sent to the others, and then applied by the subclass
 * through setScale(double).
 */
package graphics.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ScaleElement {

    private List scaleControls = new ArrayList();

    private double scale = 1.0;

    public ScaleElement() {
    }

    /**
     * The calling control is skipped so it is not told its own value; the subclass hook runs after
     * all other controls are updated.
     */
    public void setScale(double scale, ScaleControl caller) {
        this.scale = scale;
        for (Iterator iter = scaleControls.iterator(); iter.hasNext();) {
            ScaleControl control = (ScaleControl)iter.next();
            if (control != caller) {
                control.setScale(scale);
            }
        }
        setScale(scale);
    }

    public double getScale() {
        return scale;
    }

    public void addScaleControl(ScaleControl control) {
        scaleControls.add(control);
        control.connect(this);
        // A new control gets the current scale as soon as it is added.
        control.setScale(scale);
    }

    public void removeScaleControl(ScaleControl control) {
        control.connect(null);
        scaleControls.remove(control);
    }

    public abstract void setScale(double scale);
    public abstract void setAdjusting(boolean isAdjusting);
}
