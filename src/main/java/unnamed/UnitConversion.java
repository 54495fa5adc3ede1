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

    static String _access$000(UnitConversion conversion) {
        return conversion.label;
    }

    static double _access$500(UnitConversion conversion) {
        return conversion.end;
    }

    static double _access$600(UnitConversion conversion) {
        return conversion.start;
    }
}
