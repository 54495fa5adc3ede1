package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Base class for custom {@link JTree} cell renderers that can show extra icons in front of the cell.
 */

public abstract class CompositeTreeCellRenderer extends DefaultTreeCellRenderer {

	private static JList sampleList = new JList();

    /**
     * Also recomputes the row height from the font
     */
	
	@Override
	public void setFont(Font font) {
        super.setFont(font);
        if (font == null)
            return;      
        int rowHeight = getFontMetrics(font).getHeight(); 
        this.rowHeight = rowHeight + MnemonicUnderliner.strokeWidthFor(rowHeight); 
	}

	/** Row height computed from the current font */
	private int rowHeight;
	
	/**
	 * Returns default component size modified to match target row height
	 */
	
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (size != null)
			size.height = rowHeight;
		return size;
	}
	
	/**
	 * Labels for the extra icons, reused between calls
	 */
	private List extraLabels;
	/**
	 * Box component if needed
	 */
	private Box iconBox;
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		setFont(getFont()); 
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object userObject = value; // value can be MutableTreeNode or Object
		if (value instanceof DefaultMutableTreeNode)
			userObject = ((DefaultMutableTreeNode) value).getUserObject();
		TreeNode node = null;
		if (value instanceof TreeNode)
			node = (TreeNode) value;
		setIcon(null);
		List extraIcons = getExtraIcons(tree, node, userObject, leaf, expanded, selected);
		if (extraIcons == null || extraIcons.size() == 0)
			return this;
		if (iconBox == null)
			iconBox = Box.createHorizontalBox();
		iconBox.removeAll();
		if (extraLabels == null) {
			extraLabels = new ArrayList();
		}
		int gap = getIconTextGap();
		for (int i = 0; i < extraIcons.size(); ++i) {
			if (extraLabels.size() <= i) 
				extraLabels.add(new JLabel(""));
			JLabel label = (JLabel) extraLabels.get(i);
			label.setIcon((Icon) extraIcons.get(i));
			label.setFont(getFont());
			iconBox.add(label);
			iconBox.add(Box.createHorizontalStrut(gap));
		}
		iconBox.add(this);
		return iconBox;
	}
	
	public CompositeTreeCellRenderer() {
		super();
	}
	
	/**
	 * Returns the icons to show before the cell, or <code>null</code> or an empty list for none
	 */
	public abstract List getExtraIcons(JTree tree, TreeNode node, Object userObject, boolean leaf, boolean expanded, boolean selected);
	
	/** Also updates the extra labels and takes the colours from a list */
	@Override
	public void updateUI() {
		super.updateUI();
        if (extraLabels != null)
			for (Iterator it = extraLabels.iterator(); it.hasNext(); )
				((JLabel) it.next()).updateUI();
		sampleList.updateUI();
		setTextSelectionColor(ColorUtils.applyAlpha(sampleList.getSelectionForeground()));
		setTextNonSelectionColor(ColorUtils.applyAlpha(sampleList.getForeground()));
		setBackgroundSelectionColor(ColorUtils.applyAlpha(sampleList.getSelectionBackground()));
		setBackgroundNonSelectionColor(ColorUtils.applyAlpha(sampleList.getBackground()));
		setBorderSelectionColor(ColorUtils.applyAlpha(sampleList.getSelectionForeground()));
	}

	/**
	 * Row height computed from the current font
	 */
	protected int getRowHeight() {
		return rowHeight;
	}
	
}
