/*
 * NamedTextField subclass adding no behavior; each of its four constructors forwards its text,
 * column and description arguments unchanged to the matching superclass constructor.
 */
package solsavo.tool;

import unnamed.NamedTextField;

public class URTextField extends NamedTextField {

	public URTextField(String description) {
		super(description);
	}

	public URTextField(int columns, String description) {
		super(columns, description);
	}

	public URTextField(String text, String description) {
		super(text, description);
	}

	public URTextField(String text, int columns, String description) {
		super(text, columns, description);
	}
	
}
