/*
 * Index holder created with 1 that also keeps a label, read by an instance getter or a static
 * accessor.
 */
package unnamed;

public class LabeledValue extends IndexHolder {
	private String label;

	public LabeledValue(String label) {
		super(1);
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	static String labelOf(LabeledValue value) {
		return value.label;
	}
}
