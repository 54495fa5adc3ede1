/*
 * Holds a fixed scale factor on an IndexHolder built with the constant 6.
 */
package unnamed;

public class ScaledValue extends IndexHolder {
    private double scale;

    public ScaledValue(double scale) {
        super(6);
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }

}
