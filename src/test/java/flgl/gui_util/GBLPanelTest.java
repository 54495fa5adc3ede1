/*
 * Builds a form with GBLPanel's helpers: two labels, a field that fills the rest of its row, a
 * spacer and a button panel. It then reads back the GridBagConstraints each part received, and
 * checks the button panel's lookup of buttons by label.
 */
package flgl.gui_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class GBLPanelTest
{
	/**
	 * Reads the constraints the panel's GridBagLayout holds for a component.
	 */
	private static GridBagConstraints at(GBLPanel p, Component c)
	{
		return ((GridBagLayout)p.getLayout()).getConstraints(c);
	}

	/** A form as the dialogs build it: label and field rows, spacer, buttons. */
	@Test
	public void formRowsAndButtons()
	{
		GBLPanel p = new GBLPanel();
		// The flag values passed here are checked only through the constraints they produce in the
		// asserts below.
		JLabel label = p.addLabel("Name", 0x4100);
		JTextField field = new JTextField();
		p.add(field, 11);
		JLabel label2 = p.addLabel("Path", 34305);
		p.addSpacer(97);
		GBLPanel.ButtonPanel buttons = p.addButtonPanel("OK|Cancel", "OK", 515, null);
		p.finish();

		// The first label sits on row 0, anchored east with 5 pixels on its right. The field
		// beside it starts at column 1, takes the rest of the row and takes all extra width.
		assertEquals(0, at(p, label).gridy);
		assertEquals(GridBagConstraints.EAST, at(p, label).anchor);
		assertEquals(5, at(p, label).insets.right);
		assertEquals(1, at(p, field).gridx);
		assertEquals(0, at(p, field).gridy);
		assertEquals(GridBagConstraints.REMAINDER, at(p, field).gridwidth);
		assertEquals(GridBagConstraints.HORIZONTAL, at(p, field).fill);
		assertEquals(1.0, at(p, field).weightx, 0);
		assertEquals(1, at(p, label2).gridy);
		assertEquals(GridBagConstraints.WEST, at(p, label2).anchor);
		assertEquals(5, at(p, label2).insets.top);
		assertEquals(5, at(p, label2).insets.bottom);
		// In add order the components are label, field, second label and spacer, so index 3 is the
		// spacer. It must take more vertical weight than the field.
		assertTrue(at(p, p.getComponent(3)).weighty > at(p, field).weighty);
		// The two label rows and the spacer come first, which puts the buttons on row 3.
		assertEquals(3, at(p, buttons).gridy);

		assertEquals(2, buttons.getComponentCount());
		// Buttons follow the order of the "|"-separated labels, and an unknown label gives null.
		assertSame(buttons.getComponent(1), buttons.getButton("Cancel"));
		assertEquals("OK", buttons.getButton("OK").getText());
		assertNull(buttons.getButton("Help"));
	}
}
