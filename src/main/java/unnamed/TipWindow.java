/*
 * Builds and shows a small floating window holding a bordered pale-yellow PaddedLabel inside a
 * TipFrame on the host's window layer, then registers itself in host.tipWindows. addComponent
 * creates one PinDialog on first use and reuses it afterwards.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class TipWindow {

	private ToolWindow window;
	private JLabel label;
	private String text;
	private PinDialog helper;
	final DropTargetHost host;

	TipWindow(DropTargetHost host, final Point location, boolean visible, String text, boolean convert) {
		this.host = host;
		this.text = text;
		window = new TipFrame(host, this);
		final TipLabelListener listener = new TipLabelListener(this, host);
		label = new PaddedLabel(this, text, host, listener);
		// Opaque, so that the background color is painted
		label.setOpaque(true);
		label.setBackground(new Color(255, 255, 220));
		label.setForeground(Color.BLACK);
		label.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		if (this.text != null) {
			label.setText(this.text);
		}
		window.getContentPane().add(label);
		window.setTakesFocus(visible);
		window.pack();
		host.windowLayer.add(window);
		window.validate();
		// The label's offset inside the window is subtracted so that the label, not the frame
		// corner, lands on the target.
		Point offset = SwingUtilities.convertPoint(label, 0, 0, window);
		Point target = location;
		if (convert && host.mapToScreen) {
			// The caller's own Point is passed to mapPoint, with no copy made first.
			host.screenMapper.mapPoint(target, 0, 0);
		}
		target = new Point(target.x - offset.x, target.y - offset.y);
		// With a left inset of 0, x is raised to at least 5; with a left inset of 10, x may go
		// down to -5.
		Insets insets = window.getScreenInsets();
		// Keep the window clear of the screen insets
		target.x = Math.max(5 - insets.left, target.x);
		target.y = Math.max(2 - insets.top, target.y);
		window.setLocation(target);
		window.setVisible(true);
		host.tipWindows.add(this);
	}

	public void addComponent(Component component) {
		if (helper == null) {
			helper = new PinDialog(host, this);
		}
		helper.show(component);
	}

}
