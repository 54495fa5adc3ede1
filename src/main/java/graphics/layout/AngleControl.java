package graphics.layout;

/**
 * A control that shows and changes the viewing angles of a view, connected
 * to the view's AngleElement.
 */
public interface AngleControl {
    /**
     * The interface puts no range on the angles.
     */
    public void setAngles(double theta, double phi);
    public void connect(AngleElement element);
}
