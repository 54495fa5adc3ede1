package flgl.gui_util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A panel that lays out its children with a GridBagLayout, row by row,
 * each child placed by an int of flags:
 * <pre>
 * 0x0001 last in its row (spans the rest of the row, the next child starts a new row)
 * 0x0002 fill horizontally        0x0004 fill vertically
 * 0x0008 horizontal weight 1      0x0010 vertical weight 1
 * 0x0020 large horizontal weight  0x0040 large vertical weight
 * 0x0080 gap on the left          0x0100 gap on the right
 * 0x0200 gap above                0x0400 gap below
 * 0x0800 indent on the left
 * 0x1000 anchor north   0x2000 anchor south   0x4000 anchor east   0x8000 anchor west
 * </pre>
 * A child given an explicit column goes to the first row where its columns are free;
 * otherwise it follows the previous child in the current row.
 * Button lists are given as one string of names separated by {@link #SEPARATOR}.
 */
public class GBLPanel extends JPanel
{
	private static final int LAST = 0x1;
	private static final int FILL_H = 0x2;
	private static final int FILL_V = 0x4;
	private static final int WEIGHT_X = 0x8;
	private static final int WEIGHT_Y = 0x10;
	private static final int BIG_WEIGHT_X = 0x20;
	private static final int BIG_WEIGHT_Y = 0x40;
	private static final int GAP_LEFT = 0x80;
	private static final int GAP_RIGHT = 0x100;
	private static final int GAP_TOP = 0x200;
	private static final int GAP_BOTTOM = 0x400;
	private static final int INDENT = 0x800;
	private static final int NORTH = 0x1000;
	private static final int SOUTH = 0x2000;
	private static final int EAST = 0x4000;
	private static final int WEST = 0x8000;

	/** Separates the button names in one string. */
	private static final String SEPARATOR = "|";

	/**
	 * Added to the plain weight, so a big weight outweighs plain ones; e.g. WEIGHT_X|BIG_WEIGHT_X
	 * gives 101.
	 */
	private static final double BIG_WEIGHT = 100.0;

	private int spacing = 5;
	private int gridHeight = 1;
	/**
	 * The row in which a child without an explicit column is placed.
	 */
	private int row;
	private boolean pendingLast;
	/**
	 * Set by setFlags. addConstrained and mulWeightY need a setFlags call before them.
	 */
	private GridBagConstraints pending;
	/** Cells taken so far: int[]{x, y, width (0 = rest of row), height}. */
	private List cells = new ArrayList();

	public GBLPanel()
	{
		// false turns off double buffering for this panel.
		super(new GridBagLayout(), false);
	}

	/** Sets the size of the gaps the flags ask for. */
	public void setSpacing(int spacing)
	{
		this.spacing = spacing;
	}

	/** Sets the number of rows the next children span. */
	public void setGridHeight(int height)
	{
		// Stays in effect for all later children until it is changed.
		gridHeight = height;
	}

	/** Prepares the constraints of the next {@link #addConstrained} from flags. */
	public void setFlags(int flags)
	{
		pending = constraintsFor(flags);
		pendingLast = (flags & LAST) != 0;
	}

	/** Multiplies the vertical weight of the prepared constraints. */
	public void mulWeightY(double factor)
	{
		// Affects only the constraints prepared by the last setFlags.
		pending.weighty *= factor;
	}

	/** Adds a child with the constraints prepared by {@link #setFlags}. */
	public Component addConstrained(Component c)
	{
		place(c, pending, pendingLast, -1);
		return c;
	}

	public Component add(Component c, int flags)
	{
		setFlags(flags);
		return addConstrained(c);
	}

	/** Adds a child spanning the given number of columns. */
	public Component add(Component c, int flags, int width)
	{
		setFlags(flags);
		// Replaces the width of 1 that constraintsFor sets.
		pending.gridwidth = width;
		return addConstrained(c);
	}

	/** Adds a child spanning the given number of columns from the given column on. */
	public Component add(Component c, int flags, int width, int column)
	{
		setFlags(flags);
		pending.gridwidth = width;
		place(c, pending, pendingLast, column);
		return c;
	}

	/** Adds a child with the given horizontal weight. */
	public Component add(Component c, int flags, double weightX)
	{
		setFlags(flags);
		// Replaces the weight from the flags instead of adding to it.
		pending.weightx = weightX;
		return addConstrained(c);
	}

	public JLabel addLabel(String text, int flags)
	{
		JLabel label = new JLabel(text);
		add(label, flags);
		return label;
	}

	public JLabel addLabel(String text, int flags, int width)
	{
		JLabel label = new JLabel(text);
		add(label, flags, width);
		return label;
	}

	public JButton addButton(String text, int flags, ActionListener listener)
	{
		JButton button = new JButton(text);
		if(listener != null)
			button.addActionListener(listener);
		add(button, flags);
		return button;
	}

	public JCheckBox addCheckBox(String text, int flags, boolean selected)
	{
		JCheckBox box = new JCheckBox(text, selected);
		add(box, flags);
		return box;
	}

	/** Adds an empty child that takes the space and weights the flags give it. */
	public void addSpacer(int flags)
	{
		JPanel spacer = new JPanel(false);
		spacer.setOpaque(false);
		// Zero preferred and minimum size, so the spacer takes only the space its weights and fill
		// give it.
		spacer.setPreferredSize(new Dimension(0, 0));
		spacer.setMinimumSize(new Dimension(0, 0));
		add(spacer, flags);
	}

	/** Adds a box of buttons, one per name, lined up in the given orientation. */
	public ButtonBox addButtonBox(String names, int orientation, ActionListener listener,
			int flags)
	{
		ButtonBox box = new ButtonBox(names, orientation, listener);
		setFlags(flags);
		// A vertical box is made to stretch vertically: NONE becomes VERTICAL, HORIZONTAL becomes
		// BOTH, and other fills stay.
		if(orientation == SwingConstants.VERTICAL)
			pending.fill = pending.fill == GridBagConstraints.NONE ? GridBagConstraints.VERTICAL
					: pending.fill == GridBagConstraints.HORIZONTAL ? GridBagConstraints.BOTH
					: pending.fill;
		addConstrained(box);
		return box;
	}

	/**
	 * Adds the row of dialog buttons, one per name; the one named defaultName
	 * becomes the default button of the window.
	 */
	public ButtonPanel addButtonPanel(String names, String defaultName, int flags,
			ActionListener listener)
	{
		return addButtonPanel(names, defaultName, flags, listener, false);
	}

	/** As above; leftAligned puts the buttons at the start of the row. */
	public ButtonPanel addButtonPanel(String names, String defaultName, int flags,
			ActionListener listener, boolean leftAligned)
	{
		ButtonPanel panel = new ButtonPanel(names, defaultName, listener, leftAligned,
				spacing);
		add(panel, flags);
		return panel;
	}

	/** Ends the layout: closes the open row and lays the panel out anew. */
	public void finish()
	{
		// The row counts as open only if some cell covers it; only then does the next child start
		// below.
		if(cellsInRow(row))
			row++;
		revalidate();
	}

	private boolean cellsInRow(int y)
	{
		for(Iterator i = cells.iterator(); i.hasNext();)
		{
			int[] cell = (int[])i.next();
			// A cell of height h covers rows y to y+h-1.
			if(cell[1] <= y && y < cell[1] + cell[3])
				return true;
		}
		return false;
	}

	private GridBagConstraints constraintsFor(int flags)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		boolean fillH = (flags & FILL_H) != 0;
		boolean fillV = (flags & FILL_V) != 0;
		if(fillH && fillV)
			gbc.fill = GridBagConstraints.BOTH;
		else if(fillH)
			gbc.fill = GridBagConstraints.HORIZONTAL;
		else if(fillV)
			gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = ((flags & WEIGHT_X) != 0 ? 1.0 : 0.0)
				+ ((flags & BIG_WEIGHT_X) != 0 ? BIG_WEIGHT : 0.0);
		gbc.weighty = ((flags & WEIGHT_Y) != 0 ? 1.0 : 0.0)
				+ ((flags & BIG_WEIGHT_Y) != 0 ? BIG_WEIGHT : 0.0);
		// INDENT adds four gaps on the left; e.g. spacing 5 with GAP_LEFT|INDENT gives 25.
		gbc.insets = new Insets((flags & GAP_TOP) != 0 ? spacing : 0,
				((flags & GAP_LEFT) != 0 ? spacing : 0) + ((flags & INDENT) != 0 ? 4 * spacing : 0),
				(flags & GAP_BOTTOM) != 0 ? spacing : 0,
				(flags & GAP_RIGHT) != 0 ? spacing : 0);
		boolean north = (flags & NORTH) != 0;
		boolean south = (flags & SOUTH) != 0;
		boolean east = (flags & EAST) != 0;
		boolean west = (flags & WEST) != 0;
		// North or south combine with east or west into the corners. With no anchor flag, the
		// default CENTER stays.
		if(north)
			gbc.anchor = east ? GridBagConstraints.NORTHEAST
					: west ? GridBagConstraints.NORTHWEST : GridBagConstraints.NORTH;
		else if(south)
			gbc.anchor = east ? GridBagConstraints.SOUTHEAST
					: west ? GridBagConstraints.SOUTHWEST : GridBagConstraints.SOUTH;
		else if(east)
			gbc.anchor = GridBagConstraints.EAST;
		else if(west)
			gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		// gridHeight is read when the flags are set, not when the child is added.
		gbc.gridheight = gridHeight;
		return gbc;
	}

	/**
	 * Puts c into the grid: into the given column at the first row where its
	 * columns are free, or (column -1) after the children of the current row.
	 */
	private void place(Component c, GridBagConstraints gbc, boolean last, int column)
	{
		// width is what cells records, with 0 for a child spanning the rest of its row. span is
		// the real column count used in the overlap tests.
		int width = last ? 0 : Math.max(1, gbc.gridwidth);
		int span = Math.max(1, gbc.gridwidth);
		int height = Math.max(1, gbc.gridheight);
		int x;
		int y;
		if(column >= 0)
		{
			x = column;
			y = 0;
			for(Iterator i = cells.iterator(); i.hasNext();)
			{
				int[] cell = (int[])i.next();
				// A rest-of-row cell blocks every column from its start on, so it overlaps
				// whenever it starts left of x + span.
				boolean overlaps = cell[2] == 0 ? cell[0] < x + span
						: cell[0] < x + span && x < cell[0] + cell[2];
				if(overlaps)
					y = Math.max(y, cell[1] + cell[3]);
			}
		}
		else
		{
			y = row;
			x = 0;
			for(Iterator i = cells.iterator(); i.hasNext();)
			{
				int[] cell = (int[])i.next();
				// For cells whose rows meet the child's rows, the child goes right of the
				// rightmost one. A rest-of-row cell counts as one column here.
				if(cell[1] < y + height && y < cell[1] + cell[3])
					x = Math.max(x, cell[0] + Math.max(1, cell[2]));
			}
		}
		// The position goes on a copy, leaving pending as setFlags made it.
		GridBagConstraints constraints = (GridBagConstraints)gbc.clone();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = last ? GridBagConstraints.REMAINDER : span;
		constraints.gridheight = height;
		cells.add(new int[] { x, y, width, height });
		super.add(c, constraints);
		// After a last child, the next one starts on the following row. After an explicit column,
		// that child's row becomes current, so later children continue beside it.
		if(last)
			row = y + 1;
		else if(column >= 0)
			row = y;
	}

	/** Splits a string of button names. */
	static String[] splitNames(String names)
	{
		List list = new ArrayList();
		// A null string gives no buttons. Otherwise, e.g. "Yes|No" gives "Yes" and "No", and
		// adjacent separators give an empty name.
		if(names == null)
			return new String[0];
		int start = 0;
		for(int end; (end = names.indexOf(SEPARATOR, start)) >= 0; start = end + SEPARATOR.length())
			list.add(names.substring(start, end));
		list.add(names.substring(start));
		return (String[])list.toArray(new String[list.size()]);
	}

	private static AbstractButton findButton(List buttons, String name)
	{
		for(Iterator i = buttons.iterator(); i.hasNext();)
		{
			AbstractButton button = (AbstractButton)i.next();
			// Returns the first match, so with duplicate names the later buttons cannot be found.
			if(button.getText().equals(name))
				return button;
		}
		return null;
	}

	/**
	 * A box of buttons, one per name, stacked (vertical) or side by side
	 * (horizontal), all the same size.
	 */
	public static class ButtonBox extends JPanel
	{
		private List buttons = new ArrayList();

		public ButtonBox(String names, int orientation, ActionListener listener)
		{
			// The FlowLayout keeps the grid at its preferred size, so the buttons do not stretch
			// with the box.
			super(new FlowLayout(FlowLayout.LEADING, 0, 0), false);
			String[] list = splitNames(names);
			// GridLayout gives every button the same size, with a gap of 5 between them.
			JPanel grid = new JPanel(orientation == SwingConstants.VERTICAL
					? new GridLayout(list.length, 1, 0, 5)
					: new GridLayout(1, list.length, 5, 0), false);
			for(int i = 0; i < list.length; i++)
			{
				JButton button = new JButton(list[i]);
				if(listener != null)
					button.addActionListener(listener);
				// Buttons of a box never become the window's default button.
				button.setDefaultCapable(false);
				buttons.add(button);
				grid.add(button);
			}
			add(grid);
		}

		/** The button of that name, or null. */
		public AbstractButton getButton(String name)
		{
			return findButton(buttons, name);
		}

		/** Enables or disables all buttons of the box. */
		public void setButtonsEnabled(boolean enabled)
		{
			for(Iterator i = buttons.iterator(); i.hasNext();)
				((AbstractButton)i.next()).setEnabled(enabled);
		}
	}

	/**
	 * The row of a dialog's buttons, all the same width. Its children are
	 * the buttons, in the order of their names.
	 */
	public static class ButtonPanel extends JPanel
	{
		private List buttons = new ArrayList();
		private JButton defaultButton;

		public ButtonPanel(String names, String defaultName, ActionListener listener,
				boolean leftAligned, int spacing)
		{
			super(new FlowLayout(leftAligned ? FlowLayout.LEADING : FlowLayout.TRAILING,
					spacing, 0), false);
			String[] list = splitNames(names);
			int width = 0;
			for(int i = 0; i < list.length; i++)
			{
				JButton button = new JButton(list[i]);
				if(listener != null)
					button.addActionListener(listener);
				// Only the first button named defaultName can become the default; all others are
				// made unable to.
				if(defaultName != null && defaultName.equals(list[i]) && defaultButton == null)
					defaultButton = button;
				else
					button.setDefaultCapable(false);
				// The widest preferred width, measured before any resizing. Every button then gets
				// this width and keeps its own height.
				width = Math.max(width, button.getPreferredSize().width);
				buttons.add(button);
				add(button);
			}
			for(Iterator i = buttons.iterator(); i.hasNext();)
			{
				JButton button = (JButton)i.next();
				button.setPreferredSize(new Dimension(width, button.getPreferredSize().height));
			}
		}

		/** The button of that name, or null. */
		public JButton getButton(String name)
		{
			return (JButton)findButton(buttons, name);
		}

		public void addNotify()
		{
			super.addNotify();
			// The root pane is known only once the panel is shown in a window, hence this is done
			// here. A default button the window already has is kept.
			JRootPane root = SwingUtilities.getRootPane(this);
			if(root != null && defaultButton != null && root.getDefaultButton() == null)
				root.setDefaultButton(defaultButton);
		}
	}
}
