package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class IconDemoTest
{
	/** Waits for the demo's frame holding a panel of the given class; null if none shows. */
	private static JPanel demoPanel(Class panelClass) throws Exception
	{
		// Polls up to 50 times, 100 ms apart (about 5 seconds), before giving up with null.
		for(int tries = 0; tries < 50; tries++)
		{
			// An empty task run with invokeAndWait first lets every event queued before it run, so
			// frames built on the event thread can be seen.
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
			Frame[] frames = Frame.getFrames();
			for(int i = 0; i < frames.length; i++)
			{
				// Only showing JFrames are searched, and only the direct children of their content
				// pane.
				if(!frames[i].isShowing() || !(frames[i] instanceof javax.swing.JFrame))
					continue;
				Container content = ((javax.swing.JFrame)frames[i]).getContentPane();
				for(int c = 0; c < content.getComponentCount(); c++)
				{
					Component child = content.getComponent(c);
					if(panelClass.isInstance(child))
						return (JPanel)child;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Counts the pixels of the panel's painting that are not its white ground. */
	private static int drawnPixels(final JPanel panel) throws Exception
	{
		final BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Graphics2D g = image.createGraphics();
				panel.paint(g);
				g.dispose();
			}
		});
		int count = 0;
		for(int y = 0; y < image.getHeight(); y++)
			for(int x = 0; x < image.getWidth(); x++)
				if((image.getRGB(x, y) & 0xffffff) != 0xffffff)
					count++;
		return count;
	}

	private static void checkDemo(Class panelClass, boolean draws) throws Exception
	{
		JPanel panel = demoPanel(panelClass);
		assertNotNull(panelClass.getName() + " shown", panel);
		if(draws)
			assertTrue(panelClass.getName() + " draws icons", drawnPixels(panel) > 0);
		// Disposes the frame so it stops showing before the next demo starts.
		SwingUtilities.getWindowAncestor(panel).dispose();
	}

	/**
	 * The three icon programs each open a frame; the first two draw icons
	 * (the shadowed icon's text is hidden, so it draws nothing to see).
	 */
	@Test
	public void iconProgramsOpenFramesThatDrawIcons() throws Exception
	{
		LetterIcon.main(new String[0]);
		checkDemo(AppPanel.class, true);
		IconLoader.main(new String[0]);
		checkDemo(CursorPanel.class, true);
		ShadowIconRenderer.main(new String[0]);
		checkDemo(ImagePanel2.class, false);
	}
}
