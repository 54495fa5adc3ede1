package flgl.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Formats numbers with a given count of significant digits, switching to
 * exponent notation for very large or very small magnitudes.
 */
public class ExpFmt {

    /**
     * Formats <tt>value</tt> with at most <tt>digits</tt> significant digits.
     */
    public static String format(double value, int digits) {
	if (Double.isNaN(value) || Double.isInfinite(value)) return String.valueOf(value);
	if (value == 0) return "0";
	// MathContext(0) would mean unlimited precision, so at least one digit is kept.
	if (digits < 1) digits = 1;
	BigDecimal d = new BigDecimal(value).round(new MathContext(digits));
	double a = Math.abs(d.doubleValue());
	// Plain notation from 0.001 up to below 10^digits: 1234.5 with 3 digits gives 1230.
	if (a >= 1e-3 && a < Math.pow(10, digits)) {
	    d = d.stripTrailingZeros();
	    if (d.scale() < 0) d = d.setScale(0);
	    return d.toPlainString();
	}
	// Decimal exponent of the leading digit: 12345 with 3 digits rounds to 1.23E+4, precision 3,
	// scale -2, so exp 4 and "1.23e4".
	int exp = d.precision() - d.scale() - 1;
	BigDecimal mantissa = d.movePointLeft(exp).stripTrailingZeros();
	if (mantissa.scale() < 0) mantissa = mantissa.setScale(0);
	return mantissa.toPlainString() + "e" + exp;
    }
}
