/*
 * Base renderer for tree cells. It fixes each row's height from the font metrics plus extra
 * spacing, and hands the node's user object to a subclass to fill in the label. Each render call
 * re-applies the font to refresh the cached height, then unwraps DefaultMutableTreeNode values
 * before calling setupComponent. Colors are copied from a shared JList, so tree rows match the
 * list colors of the current look and feel.
 */
package solsavo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import unnamed.ColorUtils;
import unnamed.FontSpacing;

/**
 * An abstract tree cell renderer.
 */
public abstract class JgrTreeCellRenderer extends DefaultTreeCellRenderer {
    // A list used only as a color source in updateUI.
    private static JList colorSource = new JList();

    private int cellHeight;

    public int getPreferredCellHeight() {
        return cellHeight;
    }

    public void setFont(Font font) {
        super.setFont(font);
        if (font == null) return;
        int fontHeight = getFontMetrics(font).getHeight();
        // getPreferredSize reports this cached height, so rows follow font changes; a null font
        // keeps the previous height.
        cellHeight = fontHeight + FontSpacing.getExtraHeight(fontHeight);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        setFont(getFont()); // Recalculate cell height if necessary.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        Object userObject = value;
        // Values of any other type are passed through unchanged as the user object.
        if (userObject instanceof DefaultMutableTreeNode) userObject = ((DefaultMutableTreeNode)value).getUserObject();
        
        setupComponent(userObject, leaf, expanded, sel);
        
        return this;
    }

    public abstract void setupComponent(Object userObject, boolean leaf, boolean expanded, boolean sel);

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.height = cellHeight;
        return size;
    }
    
    /**
     * Apply the current look and feel's list colors to this renderer.
     */
    public void updateUI() {
        super.updateUI();
        // The shared list must be refreshed first, or it would still report the previous look and
        // feel's colors.
        colorSource.updateUI();
        
        setTextSelectionColor(ColorUtils.applyAlpha(colorSource.getSelectionForeground()));
        setTextNonSelectionColor(ColorUtils.applyAlpha(colorSource.getForeground()));
        setBackgroundSelectionColor(ColorUtils.applyAlpha(colorSource.getSelectionBackground()));
        setBackgroundNonSelectionColor(ColorUtils.applyAlpha(colorSource.getBackground()));
        setBorderSelectionColor(ColorUtils.applyAlpha(colorSource.getSelectionForeground()));
    }
}
