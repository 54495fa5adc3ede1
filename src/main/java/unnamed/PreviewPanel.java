package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * The panel of the {@link ShadowIconRenderer} demo frame: draws the
 * shadowed icon as large as the panel, centred on white.
 */
class PreviewPanel extends JPanel
{
	final PreviewFrameStarter starter;

	PreviewPanel(PreviewFrameStarter starter)
	{
		super(false);
		this.starter = starter;
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		int size = Math.min(getWidth(), getHeight()) - 2;
		GraphicsConfiguration gc = getGraphicsConfiguration();
		if(size < 1 || gc == null)
			return;
		Image icon = ShadowIconRenderer.createIcon(getToolkit(), gc, size, null, null);
		g.drawImage(icon, (getWidth() - icon.getWidth(null)) / 2,
				(getHeight() - icon.getHeight(null)) / 2, null);
	}
}
