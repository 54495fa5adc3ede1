/*
 * Shows a modal color chooser and returns the choice through static state. One JColorChooser is
 * created on first use and reused. selectedColor is cleared before the dialog opens, so the result
 * stays null unless something stores a color while the dialog is open, such as the
 * ColorChooserListener given as the OK handler.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.colorchooser.ColorChooserComponentFactory;

public final class ColorPicker {

static Color selectedColor;

static JColorChooser chooser;

private ColorPicker(){
	
}
	
	public static Color showDialog(Component component, String title, Color initialColor) {
		if (chooser == null) {
			chooser = new JColorChooser();
		}
		// A null starting color falls back to white.
		chooser.setColor (initialColor != null? initialColor: Color.WHITE);

		JComponent preview = ColorChooserComponentFactory.getPreviewPanel ();
		preview.setSize (new Dimension(10, 10));
		preview.setBorder (BorderFactory.createEmptyBorder (0, 0, 1, 0));
		chooser.setPreviewPanel (preview);
		chooser.updateUI ();

		JDialog dialog = JColorChooser.createDialog (component, title, true, chooser, new ColorChooserListener(), null);
		selectedColor = null;
		dialog.pack ();
		dialog.setVisible (true); // blocks until user brings dialog down...
		return selectedColor;	
	}
}
