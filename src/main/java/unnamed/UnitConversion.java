/*
 * Holds a label with a factor and an offset. All three are set in the constructor and are read
 * through static getters that take the instance as their argument.
 */
package unnamed;

/**
 * A label with two values.
 */
public class UnitConversion {
    private String label;
    private double factor, offset;

    public UnitConversion(String label, final double factor, final double offset) {
        this.label = label;
        this.factor = factor;
        this.offset = offset;
    }

    static String getLabel(UnitConversion conversion) {
        return conversion.label;
    }

    static double getOffset(UnitConversion conversion) {
        return conversion.offset;
    }

    static double getFactor(UnitConversion conversion) {
        return conversion.factor;
    }
}
