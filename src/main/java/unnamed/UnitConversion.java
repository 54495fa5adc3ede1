package unnamed;

/**
 * A label with two values.
 */
public class UnitConversion {
    private String label;
    private double start, end;

    public UnitConversion(String label, final double start, final double end) {
        this.label = label;
        this.start = start;
        this.end   = end;
    }

    static String getLabel(UnitConversion conversion) {
        return conversion.label;
    }

    static double getEnd(UnitConversion conversion) {
        return conversion.end;
    }

    static double getStart(UnitConversion conversion) {
        return conversion.start;
    }
}
