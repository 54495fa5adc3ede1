/*
 * Renders ItemWrapper list cells in two ways. Entries without a name become info rows. Named
 * entries get an icon whose kind, color and inaccessible mark come from the entry and the
 * wrapper's flag bits, a font styled by access flags, and an optional divider.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.EnumSet;

import javax.swing.JList;

class ItemCellRenderer extends RowHeightRenderer
{
	final Comparators owner;

	private ItemCellRenderer(Comparators owner)
	{
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		ItemWrapper wrapper = (ItemWrapper)value;

		if (wrapper == null)
			return this;

		SymbolEntry entry = ItemWrapper.getItem(wrapper);
		// Unnamed entries take the info label's colors and the etched border, except single-space
		// text, which stays plain as a spacer row.
		if (SymbolEntry.getName(entry)==null)
		{
			if (!getText().equals(" "))
			{
				setBackground(owner.infoLabel.getBackground());
				setForeground(owner.infoLabel.getForeground());
				setBorder(Comparators.etchedBorder);
			}
			this.setShowDivider(false);
			return this;
		}

		Dimension size = getPreferredSize();

		// Assume the Object icon if nothing else is explicitly known
		IconKind kind = IconKind.OBJECT;
		if (SymbolEntry.isMethod(entry))
			kind = IconKind.METHOD;
		else if (!SymbolEntry.getName(entry).startsWith(""))
			kind = IconKind.PRIMITIVE;

		Color color = Color.GREEN;

		// When bit 1 is set the color is orange, or gray if bit 4 is also set; when bit 1 is clear
		// it stays green.
		if ((ItemWrapper.getFlags(wrapper)&1) != 0)
		{
			if ((ItemWrapper.getFlags(wrapper)&4) != 0)
				color = Color.GRAY;
			else
				color = Color.ORANGE;
		}

		boolean shouldBeInacc = (ItemWrapper.getFlags(wrapper)&2) != 0;
		
		EnumSet flags = EnumSet.noneOf(IconFlag.class);
		if (shouldBeInacc)
			flags.add(IconFlag.INACCESSIBLE);

		setIcon(IconFactory.forKindColoredWithFlags(kind, size.height-2, color, flags));

		int flags2 = SymbolEntry.getAccessFlags(entry);
		Font f = getFont();
		if (f!=null)
		{
			int style = f.getStyle();
			// Bit 0x400 adds italic; otherwise the mask 0xfffd clears only the italic bit (value
			// 2) and keeps bold.
			if (flags2 > 0 && (flags2&0x400) != 0)
				setFont(f.deriveFont(style|Font.ITALIC));
			else
				setFont(f.deriveFont(style&0xfffd));
		}
		// A value of -1 has every bit set, so it is excluded before bit 8 is tested.
		this.setShowDivider(flags2 != -1 && (flags2&8) != 0);

		return this;
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// Spacer rows shrink to a third of the height, rounded: a height of 20 gives (20+1)/3 = 7.
		if (getText().equals(" "))
			return new Dimension(d.width, (d.height+1)/3);
		else
			return d;
	}

	ItemCellRenderer(Comparators owner, AccessTag x)
	{
		this(owner);
	}
}
