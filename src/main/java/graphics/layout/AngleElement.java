/*
 * Holds one shared pair of angles and keeps every registered AngleControl in step with it. A
 * change that comes from one control is stored, echoed to all other controls, and then handed to
 * the subclass through the abstract setAngles(double, double). Controls are linked both ways,
 * because adding one calls connect on it.
 */
package graphics.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AngleElement {
    private List angleControls = new ArrayList();
    private double theta, phi;

    /**
     * The caller is skipped so the control that made the change is not told about it again; the
     * subclass hook runs last, after every other control already shows the new angles.
     */
    public void setAngles(double theta, double phi, AngleControl caller) {
        this.theta = theta;
        this.phi = phi;
        for (Iterator iter = angleControls.iterator(); iter.hasNext();) {
            AngleControl control = (AngleControl)iter.next();
            if (control != caller) {
                control.setAngles(theta, phi);
            }
        }
        setAngles(theta, phi);
    }

    public double getTheta() {
        return theta;
    }

    public double getPhi() {
        return phi;
    }

    /**
     * The current angles are pushed at once, so a new control starts out matching the element
     * instead of its own defaults.
     */
    public void addAngleControl(AngleControl control) {
        angleControls.add(control);
        control.connect(this);
        control.setAngles(theta, phi);
    }

    public void removeAngleControl(AngleControl control) {
        // Disconnecting first means the control no longer points at this element once it leaves
        // the list.
        control.connect(null);
        angleControls.remove(control);
    }

    public abstract void setAngles(double theta, double phi);

    public abstract void setAdjusting(boolean isAdjusting);
}
