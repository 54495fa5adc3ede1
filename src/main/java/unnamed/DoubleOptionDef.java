package unnamed;

/**
 * The definition of a number option (a page size or margin): code 'd',
 * its name, label, default value, key character, category and flags.
 */
class DoubleOptionDef extends BaseOption {

	DoubleOptionDef(String name, String label, double defaultValue, char kind, int order, int index) {
		// The default is boxed as a Double; 'd' marks the option as a number.
		super('d', name, label, kind, order, index, Double.valueOf(defaultValue));
	}
}
