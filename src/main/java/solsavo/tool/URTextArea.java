/*
 * NotesTextArea subclass whose constructors pass every argument, description last, unchanged to
 * the superclass.
 */
package solsavo.tool;

import unnamed.NotesTextArea;

public class URTextArea extends NotesTextArea {

	public URTextArea(String description) {
		super(description);
	}

	public URTextArea(int rows, int columns, String description) {
		super(rows, columns, description);
	}

	public URTextArea(String text, String description) {
		super(text, description);
	}

}
