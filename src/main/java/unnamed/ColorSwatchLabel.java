package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 *  A component to show a sampling of the selected color,
 *     instead of showing the name of the color it represents.
 *
 *
 */
class ColorSwatchLabel extends JLabel {
	final ModeComboBox owner;

	ColorSwatchLabel(ModeComboBox comboBox, String text) {
		super(text);
		this.owner = comboBox;
	}

	@Override
	public void paintComponent(Graphics g) {
		g.setColor(new Color(owner.mode & 0xFFFFFF));
		Rectangle rect = g.getClipBounds();
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
	}

}
