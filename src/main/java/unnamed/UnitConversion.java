package unnamed;

/**
 * A label with two values.
 */
public class UnitConversion {
    private String label;
    private double factor, offset;

    public UnitConversion(String label, final double start, final double end) {
        this.label = label;
        this.factor = start;
        this.offset = end;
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
