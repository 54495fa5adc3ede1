/*
 * A Swing separator line that carries a public, changeable label string.
 */
package unnamed;

import javax.swing.JSeparator;

@SuppressWarnings({ "serial" })
class LabeledSeparator extends JSeparator {
	
	public String label;
	
	LabeledSeparator(String label) {
		this.label = label;
	}
}
