package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

public class IconFactoryTest
{
	/** Counts the pixels an icon painted at (0,0) leaves not fully transparent. */
	private static int paintedPixels(IconFactory icon, int size)
	{
		icon.setup(size, size);
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		icon.paintIcon(new JPanel(), g, 0, 0);
		g.dispose();
		int count = 0;
		for(int y = 0; y < size; y++)
			for(int x = 0; x < size; x++)
				if((image.getRGB(x, y) >>> 24) != 0)
					count++;
		return count;
	}

	/** The shape icons of the file browser and trees scale with the size they are set up to. */
	@Test
	public void factoryIconsScale()
	{
		IconKind[] kinds = IconKind.values();
		for(int i = 0; i < kinds.length; i++)
		{
			IconFactory icon = IconFactory.forKind(kinds[i], 16, 0);
			int small = paintedPixels(icon, 16);
			int large = paintedPixels(icon, 48);
			assertTrue(kinds[i] + " draws", small > 0);
			assertTrue(kinds[i] + " grows", large > small);
		}
	}
}
