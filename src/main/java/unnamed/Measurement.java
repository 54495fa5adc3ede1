/*
 * Holder of a width and a scale, read through static accessors that take the instance.
 */
package unnamed;

class Measurement {
    private int width;
    private double scale;

    Measurement(int width, double scale) {
        this.width = width;
        this.scale = scale;
    }

    static int getWidth(Measurement measurement) {
        return measurement.width;
    }

    static double getScale(Measurement measurement) {
        return measurement.scale;
    }
}
