package flgl.gui_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.junit.Test;

public class GBLPanelTest
{
	private static GridBagConstraints at(GBLPanel p, Component c)
	{
		return ((GridBagLayout)p.getLayout()).getConstraints(c);
	}

	/** A form as the dialogs build it: label and field rows, spacer, buttons. */
	@Test
	public void formRowsAndButtons()
	{
		GBLPanel p = new GBLPanel();
		JLabel label = p.addLabel("Name", 0x4100);
		JTextField field = new JTextField();
		p.add(field, 11);
		JLabel label2 = p.addLabel("Path", 34305);
		p.addSpacer(97);
		GBLPanel.ButtonPanel buttons = p.addButtonPanel("OK|Cancel", "OK", 515, null);
		p.finish();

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
		assertTrue(at(p, p.getComponent(3)).weighty > at(p, field).weighty);
		assertEquals(3, at(p, buttons).gridy);

		assertEquals(2, buttons.getComponentCount());
		assertSame(buttons.getComponent(1), buttons.getButton("Cancel"));
		assertEquals("OK", buttons.getButton("OK").getText());
		assertNull(buttons.getButton("Help"));
	}

	/** A child given a column goes below what its columns hold (the icon and input of Dialogs). */
	@Test
	public void explicitColumnAndGridHeight()
	{
		GBLPanel p = new GBLPanel();
		p.setGridHeight(2);
		JLabel icon = new JLabel("i");
		p.add(icon, 4608);
		p.setGridHeight(1);
		JLabel message = new JLabel("m");
		p.add(message, 1567);
		JTextField input = new JTextField();
		p.add(input, 11, 1, 1);
		JLabel after = p.addLabel("x", 537);

		assertEquals(2, at(p, icon).gridheight);
		assertEquals(GridBagConstraints.NORTH, at(p, icon).anchor);
		assertEquals(1, at(p, message).gridx);
		assertEquals(1, at(p, input).gridx);
		assertEquals(1, at(p, input).gridy);
		assertEquals(2, at(p, after).gridy);
		assertEquals(0, at(p, after).gridx);
	}

	/** Weights set by flags can be scaled before the child is added (the archive dialog). */
	@Test
	public void setFlagsMulWeightY()
	{
		GBLPanel p = new GBLPanel();
		JLabel a = new JLabel("a");
		p.add(a, 79);
		p.setFlags(1102);
		p.mulWeightY(0.5);
		JLabel b = new JLabel("b");
		p.addConstrained(b);
		assertEquals(at(p, a).weighty / 2, at(p, b).weighty, 1e-9);
		assertEquals(GridBagConstraints.BOTH, at(p, b).fill);
		assertEquals(1, at(p, b).gridy);
	}

	@Test
	public void buttonBoxEnablesAll()
	{
		GBLPanel p = new GBLPanel();
		GBLPanel.ButtonBox box = p.addButtonBox("Add|Edit|Remove", SwingConstants.VERTICAL, null, 16913);
		box.setButtonsEnabled(false);
		assertFalse(box.getButton("Edit").isEnabled());
		box.getButton("Add").setEnabled(true);
		assertTrue(box.getButton("Add").isEnabled());
		assertFalse(box.getButton("Remove").isEnabled());
		assertEquals(GridBagConstraints.VERTICAL, at(p, box).fill);
		assertTrue(box.getButton("Edit") instanceof JButton);
	}
}
