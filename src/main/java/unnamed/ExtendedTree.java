package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Wrapper class that, for example, displays a tool tip when a
 * node's text is too long to be displayed in the tree.
 */

public class ExtendedTree extends JTree {

  public ExtendedTree(TreeNode tn, String ariaLabel) {
    super(tn);
    this.setToolTipText("");
    this.getAccessibleContext().setAccessibleName(ariaLabel);
  }

  public ExtendedTree(TreeModel tm, String ariaLabel) {
    super(tm);
    this.setToolTipText("");
    this.getAccessibleContext().setAccessibleName(ariaLabel);
  }

  public ExtendedTree(String ariaLabel) {
    super();
    this.setToolTipText("");
    this.getAccessibleContext().setAccessibleName(ariaLabel);
  }

  // Returns the node's label text as a tool tip when the text
  // under the mouse is not fully visible in the tree.
  @Override
  public String getToolTipText(MouseEvent event) {

    // Get the mouse's location in the tree
    Point p = event.getPoint();
    int mouseX = p.x;
    int mouseY = p.y;

    TreePath path = this.getClosestPathForLocation(mouseX, mouseY);

    if (path==null) {
      return null;
    }

    int row = this.getRowForPath(path);
    if (row<0) {
      return null;
    }

    // Get that node's bounding rectangle
    Rectangle cellbounds = this.getRowBounds(row);

    // Check if mouse is between the rowbounds(top,bottom)
    if (mouseY<cellbounds.y || mouseY>cellbounds.y + cellbounds.height) {
      return null;
    }

    // GET THE NODE
    TreeNode node = (TreeNode) path.getLastPathComponent();

    Component rendererComponent =
        this.getCellRenderer().getTreeCellRendererComponent
            (this, node, this.isRowSelected(row), this.isExpanded(row), node.isLeaf(), row, false);

    int paddingChars = 0;

    // For a Box renderer, use its last component, offset by that component's x position
    if (rendererComponent instanceof Box) {
      Box panel = (Box) rendererComponent;
      int comps = panel.getComponentCount();

      if (comps<1) {
        return null;
      }

      rendererComponent = panel.getComponent(comps - 1);
      paddingChars = paddingChars + rendererComponent.getX();
    }

    if (!(rendererComponent instanceof JLabel)) {
      return null;
    }

    JLabel cellNodeLabel = (JLabel) rendererComponent;

    // Get the label's graphical features: Font, FontMetrics
    Font font = cellNodeLabel.getFont();

    if (font==null) {
      return null;
    }

    FontMetrics fm = cellNodeLabel.getFontMetrics(font);

    int charWidth = fm.charWidth('i');

    paddingChars += charWidth / 4;

    Icon cellNodeIcon = cellNodeLabel.getIcon();
    if (cellNodeIcon!=null) {
      // image width and space between the item image and the text label,
      paddingChars += cellNodeIcon.getIconWidth() + cellNodeLabel.getIconTextGap();
    }

    // Get the visible tree rectangle
    Rectangle visibleTreeRect = this.getVisibleRect();

    // Shrink the cell bounds to the text area of the label
    cellbounds.y += fm.getHeight() / 6;

    cellbounds.x += paddingChars;

    cellbounds.width -= paddingChars;
    cellbounds.width -= charWidth / 4;
    cellbounds.height -= fm.getHeight() / 6 * 2;

    if (cellbounds.width>0 && !visibleTreeRect.contains(cellbounds)) {
      return cellNodeLabel.getText();
    } else {
      return null; /* no hint */
    }

  }

  @Override
  public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
    int max = getRowCount();

    if (max==0) {
      return null;
    }

    if (null==prefix) {
      throw new IllegalArgumentException();
    }

    if (startingRow<0 || startingRow>=max) {
      throw new IllegalArgumentException();
    }

    int k = bias==Position.Bias.Forward ? 1 : -1;
    int row = startingRow;

    do {
      TreePath path = getPathForRow(row);
      String text = convertValueToText(path.getLastPathComponent(), isRowSelected(row),
                                       isExpanded(row), true, row, false);

      if (text!=null && StringUtils.startsWithIgnoreCase(text, prefix)) {
        return path;
      }

      row = (row + k + max) % max;

    } while (row!=startingRow);

    return null;

  }

  /**
   * Scrolls to the path using a one pixel wide rectangle, so the tree
   * is not scrolled horizontally to the full width of the path.
   */
  @Override
  public void scrollPathToVisible(TreePath path) {
    if (path==null) {
      return;
    }

    this.makeVisible(path);

    Rectangle bounds = this.getPathBounds(path);
    if (bounds!=null) {
      bounds.width = 1;
      this.scrollRectToVisible(bounds);
    }

  }

  private static JList rendererList = new JList();

  @Override
  public void updateUI() {
    super.updateUI();
    rendererList.updateUI();
    this.setBackground(ColorUtils.applyAlpha(rendererList.getBackground()));
    AwtSwingUtils.fixMacKeyStrokes(this);
  }

}
