/*
 * Button that carries the scale value its listener applies when it is pressed.
 */
package graphics.layout;

import javax.swing.JButton;

class ScaleButton extends JButton {
	public double value;
	public ScaleButton(String label, double value) {
		super(label);
		this.value = value;
	}
}
