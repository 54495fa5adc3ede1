package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.awt.Toolkit;

import javax.swing.JPanel;

import org.junit.Test;

import solsavo.AutosizedIcon;
import solsavo.ResizableIcon;

public class IconDrawingTest
{
	private static final int[] SIZES = { 16, 24, 32, 48 };

	/** Counts the pixels an icon painted at (0,0) leaves not fully transparent. */
	private static int paintedPixels(ResizableIcon icon, int size)
	{
		icon.setup(size, size);
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		if(icon instanceof AutosizedIcon)
			((AutosizedIcon)icon).paintIconWithoutResizing(new JPanel(), g, 0, 0);
		else
			icon.paintIcon(new JPanel(), g, 0, 0);
		g.dispose();
		int count = 0;
		for(int y = 0; y < size; y++)
			for(int x = 0; x < size; x++)
				if((image.getRGB(x, y) >>> 24) != 0)
					count++;
		return count;
	}

	/** Every icon the loader names draws something at each size the code asks for. */
	@Test
	public void loaderIconsDrawAtEachSize()
	{
		IconName[] names = IconName.values();
		for(int i = 0; i < names.length; i++)
		{
			ResizableIcon icon = IconLoader.getIcon(names[i]);
			for(int s = 0; s < SIZES.length; s++)
			{
				int painted = paintedPixels(icon, SIZES[s]);
				int width = icon.getIconWidth();
				assertTrue(names[i] + " width at " + SIZES[s], width > 0 && width <= SIZES[s]);
				if(names[i] == IconName.DRAG_TEXT_BOX)
					continue; // its text is hidden (blank): nothing to draw
				assertTrue(names[i] + " at " + SIZES[s], painted > 0);
			}
		}
	}

	/** An icon recolored to a new size, after it was painted, draws as one made at that size and color. */
	@Test
	public void recoloredIconTakesTheNewSize()
	{
		IconFactory icon = IconFactory.forKindColored(IconKind.FOLDER, 16, Color.RED);
		paint(icon, 16);
		icon.recolor(32, 32, Color.BLUE);
		BufferedImage recolored = paint(icon, 32);
		BufferedImage fresh = paint(IconFactory.forKindColored(IconKind.FOLDER, 32, Color.BLUE), 32);
		for(int y = 0; y < 32; y++)
			for(int x = 0; x < 32; x++)
				assertEquals(x + "," + y, fresh.getRGB(x, y), recolored.getRGB(x, y));
	}

	private static BufferedImage paint(IconFactory icon, int size)
	{
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		icon.paintIcon(new JPanel(), g, 0, 0);
		g.dispose();
		return image;
	}

	/** The document and pin icons painted on a moved graphics are the same pictures, moved. */
	@Test
	public void iconsWithArcsFollowTranslation()
	{
		AutosizedIcon[] icons = { new DocumentIcon2(), new PinIcon() };
		for(int i = 0; i < icons.length; i++)
		{
			BufferedImage plain = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = plain.createGraphics();
			icons[i].paintImage(Toolkit.getDefaultToolkit(), g, 32, 32);
			g.dispose();
			BufferedImage moved = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
			g = moved.createGraphics();
			g.translate(16, 16);
			icons[i].paintImage(Toolkit.getDefaultToolkit(), g, 32, 32);
			g.dispose();
			for(int y = 0; y < 32; y++)
				for(int x = 0; x < 32; x++)
					assertEquals(i + ": " + x + "," + y, plain.getRGB(x, y), moved.getRGB(x + 16, y + 16));
		}
	}

	/** The invoke icon set up for a button wider than high draws inside its own area. */
	@Test
	public void invokeIconDrawsInAWideButton()
	{
		AutosizedIcon icon = (AutosizedIcon)IconLoader.getIcon(IconName.INVOKE);
		icon.setup(48, 24);
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		icon.paintIconWithoutResizing(new JPanel(), g, 0, 0);
		g.dispose();
		int painted = 0;
		for(int y = 0; y < image.getHeight(); y++)
			for(int x = 0; x < image.getWidth(); x++)
				if((image.getRGB(x, y) >>> 24) != 0)
					painted++;
		assertTrue(painted > 0);
	}
}
