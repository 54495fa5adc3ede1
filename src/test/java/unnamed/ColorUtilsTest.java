package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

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
}
