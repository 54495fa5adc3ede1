package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

import solsavo.ResizableIcon;

public class ResizableIconLabel extends JLabel {

	private ResizableIcon icon;

	private Component sizedComponent;

	/**
	 * Constructs this label.
	 *
	 * @param icon The icon to show.
	 * @param sizedComponent The component whose height sizes this label.
	 */
	public ResizableIconLabel( 
			ResizableIcon icon,
			Component sizedComponent
			) {
		this.icon = icon;
		setIcon( this.icon );
		this.sizedComponent = sizedComponent;
	}

	/**
	 * Square, as tall as the sized component; zero width when hidden.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = sizedComponent.getPreferredSize();
		if( !isVisible() ) {
			d.width = 0;
		} else {
			d.width = d.height;
		}
		return d;
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension minimumSize = sizedComponent.getMinimumSize();
		minimumSize.width = minimumSize.height;
		return minimumSize;
	}

	@Override
	public Insets getInsets() {
		return new Insets( 2, 2, 2, 2 );
	}

	@Override
	public void paintComponent( Graphics g ) {
		Insets insets = getInsets();
		icon.setup(
					getWidth() - insets.left - insets.right,
					getHeight() - insets.top - insets.bottom
				);

		super.paintComponent( g );
	}

	/**
	 * Sets the icon and repaints.
	 *
	 * @param icon The new icon.
	 */
	public void setResizableIcon( 
			ResizableIcon icon
			) {
		this.icon = icon;
		setIcon( this.icon );
		repaint();
	}
}
