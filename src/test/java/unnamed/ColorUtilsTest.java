package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.junit.Test;

public class ColorUtilsTest
{
	/** A tree takes the list background of the look and feel, half transparent as it is. */
	@Test
	public void treeKeepsTranslucentListBackground()
	{
		Color old = UIManager.getColor("List.background");
		UIManager.put("List.background", new ColorUIResource(new Color(200, 220, 240, 128)));
		try
		{
			assertEquals(0x80c8dcf0, new ExtendedTree("").getBackground().getRGB());
		}
		finally
		{
			UIManager.put("List.background", old);
		}
	}

	/** A grid of two cells side by side is made with a divider drawn in the grid's ground, brightness turned. */
	@Test
	public void gridDividerTakesTheGroundWithItsBrightnessTurned() throws Exception
	{
		final Color[] colors = new Color[2];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				DividerGridPanel grid = new DividerGridPanel(1, 2, Arrays.asList(new JPanel(), new JPanel()));
				colors[0] = ColorUtils.adjustBrightness(grid.getBackground());
				colors[1] = ((Component) grid.columnDividers.get(0)).getBackground();
			}
		});
		assertEquals(colors[0], colors[1]);
	}
}
