/*
 * Defines a boolean option by wrapping its default in a BoolValue for BaseOption.
 */
package unnamed;

class OptionEntry extends BaseOption {
	OptionEntry(String longName, String description, boolean defValue, char shortName, int mode) {
		super('b', longName, description, shortName, 0, mode, new BoolValue(defValue));
	}
}
