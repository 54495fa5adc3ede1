/*
 * Swing panel that lays out its children as rows of a label beside a field. The label column has a
 * fixed width, and a gap that depends on the font separates the rows. doLayout, getPreferredSize
 * and paintComponent all read the children as consecutive label/field pairs, so children must be
 * added two at a time. The rows list holds ToggleController objects. setModel pushes one
 * DataSource into each controller's tree, and showPopup opens a menu for the first tree that has a
 * selection.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionListener;

public class PairedRowPanel extends JPanel {
    JTextField filterField;
    /**
     * Fixed width of the label column, shared by layout, painting and preferred size.
     */
    private int labelWidth;
    /**
     * Space between rows and between the two columns; it stays 0 until updateUI has run.
     */
    private int gap;
    private NamedTextField stripePainter;
    private NonScrollingTree treeView;
    DataSource model;
    /**
     * Holds ToggleController instances; every loop over it casts each element to that type.
     */
    List rows;
    transient TreeSelectionListener selectionListener;
    private static String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * JPanel's constructor calls updateUI before these fields are assigned, which is why updateUI
     * and getBackground check for null.
     */
    public PairedRowPanel() {
        this.filterField = new NoBorderPanel(this, "", "");
        this.labelWidth = 200;
        this.stripePainter = new NamedTextField(strings[1]);
        this.treeView = new NonScrollingTree(true, false, strings[1]);
        this.rows = new ArrayList();
        this.selectionListener = new TreeSelectionSync(this);
        this.addMouseListener(new PositionHandler(this));
        // The two labels form the panel's first label/field pair.
        JLabel firstLabel = new JLabel(strings[2]);
        firstLabel.setOpaque(true);
        this.add(firstLabel);
        JLabel secondLabel = new JLabel(strings[0]);
        secondLabel.setOpaque(true);
        this.add(secondLabel);
        this.rows.add(new ToggleController(this));
    }

    /**
     * Picks the tree of the first row that has any selection; if no row has one, the menu helper
     * receives a null tree.
     */
    final void showPopup(int x, int y) {
        NonScrollingTree tree = null;

        for (Object row : this.rows) {
            ToggleController controller = (ToggleController) row;
            if (ToggleController.getTree(controller).getSelectionCount() > 0) {
                tree = ToggleController.getTree(controller);
                break;
            }
        }

        MenuHelper.showMenu(tree, this.model, this, x, y);
    }

    @Override
    public void doLayout() {
        // The bottom edge of the last child is recorded before and after the layout pass, so that
        // a change in total height can be repainted.
        Component[] components = this.getComponents();
        int oldBottom = 0;
        if (components.length > 0) {
            Component last = components[components.length - 1];
            oldBottom = last.getY() + last.getHeight();
        }

        Insets insets = this.getInsets();
        int width = this.getWidth() - insets.left - insets.right;
        int y = insets.top;

        // Reads components[i + 1], so an odd child count fails here. Labels keep their preferred
        // height, and each field fills the rest of the width. For example, width 500, labelWidth
        // 200 and gap 1 put the field at x = left + 201 with a width of 299.
        for (int i = 0; i < components.length; i += 2) {
            JComponent label = (JComponent) components[i];
            JComponent field = (JComponent) components[i + 1];
            Dimension labelSize = label.getPreferredSize();
            Dimension fieldSize = field.getPreferredSize();
            int rowHeight = Math.max(labelSize.height, fieldSize.height);
            int columnWidth = this.labelWidth;
            Dimension size = new Dimension(columnWidth, labelSize.height);
            label.setSize(size);
            label.setLocation(insets.left, y);
            size.width = width - this.gap - columnWidth;
            size.height = fieldSize.height;
            field.setSize(size);
            field.setLocation(insets.left + columnWidth + this.gap, y);
            y += rowHeight + this.gap;
        }

        int newBottom = 0;
        if (components.length > 0) {
            Component last = components[components.length - 1];
            newBottom = last.getY() + last.getHeight();
        }

        // Repaints a strip of gap height at the lower of the two bottoms, so a separator line left
        // over from a taller layout gets cleared.
        if (oldBottom != newBottom) {
            this.repaint(0, Math.max(oldBottom, newBottom), width, this.gap);
        }

    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Component[] components = this.getComponents();
        Insets insets = this.getInsets();
        int width = this.getWidth() - insets.left - insets.right;
        graphics.setColor(this.stripePainter.getBackground());

        int i;
        int bottom;
        int fieldBottom;
        int columnWidth;
        // Where a field is taller than its label, fills the area below the label with the stripe
        // field's background so the label column has no hole.
        for (i = 0; i < components.length; i += 2) {
            JComponent label = (JComponent) components[i];
            JComponent field = (JComponent) components[i + 1];
            bottom = label.getLocation().y + label.getSize().height;
            fieldBottom = field.getLocation().y + field.getSize().height;
            if (bottom < fieldBottom) {
                graphics.fillRect(insets.left, bottom, this.labelWidth, fieldBottom - bottom);
            }
        }

        Color background = this.getBackground();
        graphics.setColor(background);
        graphics.setColor(ColorUtils.pickContrast(background, background, Color.BLACK, Color.WHITE));

        // Draws a horizontal separator of gap height under each row across the full width. On the
        // last pair, it also draws one vertical separator between the columns, running from the
        // top inset down to that row's bottom.
        for (i = 0; i < components.length; i += 2) {
            JComponent label = (JComponent) components[i];
            JComponent field = (JComponent) components[i + 1];
            bottom = Math.max(label.getLocation().y + label.getSize().height, field.getLocation().y + field.getSize().height);
            graphics.fillRect(insets.left, bottom, width, this.gap);
            if (i == components.length - 2) {
                columnWidth = this.labelWidth;
                graphics.fillRect(insets.left + columnWidth, insets.top, this.gap, bottom - insets.top);
            }
        }

    }

    @Override
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        // Width is the widest labelWidth + field width + gap; height sums each row's taller part
        // plus gap. For example, rows of height 20 and 24 with gap 1 give 45 plus the insets.
        Component[] components = this.getComponents();
        if (components.length == 0) {
            return new Dimension(0, 0);
        } else {
            int maxWidth = 0;
            int totalHeight = 0;

            for (int i = 0; i < components.length; i += 2) {
                JComponent label = (JComponent) components[i];
                JComponent field = (JComponent) components[i + 1];
                Dimension labelSize = label.getPreferredSize();
                Dimension fieldSize = field.getPreferredSize();
                int rowWidth = this.labelWidth + fieldSize.width + this.gap;
                if (rowWidth > maxWidth) {
                    maxWidth = rowWidth;
                }

                totalHeight += Math.max(labelSize.height, fieldSize.height) + this.gap;
            }

            Insets insets = this.getInsets();
            return new Dimension(maxWidth + insets.left + insets.right, totalHeight + insets.top + insets.bottom);
        }
    }

    @Override
    public Color getBackground() {
        // Until the tree view exists (during super construction), the panel's own background is
        // used instead.
        return this.treeView == null ? super.getBackground() : this.treeView.getBackground();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (this.stripePainter != null) {
            this.stripePainter.updateUI();
        }

        if (this.treeView != null) {
            this.treeView.updateUI();
        }

        if (this.filterField != null) {
            this.filterField.updateUI();
        }

        // Derives the gap from the font size, with a minimum of 1. A 12-point font gives 22 / 20 =
        // 1, and a 30-point font gives 40 / 20 = 2.
        this.gap = Math.max(1, (this.getFont().getSize() + 10) / 20);
    }

    public void setModel(DataSource model) {
        this.model = model;

        // Loops over a copy, so changes to rows made during the loop do not affect which
        // controllers are visited. A null model leaves each tree with a fresh ItemModel root
        // instead of activating its controller.
        for (Object row : new ArrayList(this.rows)) {
            ToggleController controller = (ToggleController) row;
            ToggleController.getTree(controller).setModel(this.model);
            if (this.model != null) {
                ToggleController.setActive(controller, true);
                continue;
            }
            ToggleController.getTree(controller).setRootItem(new ItemModel(null, null, true, false));
        }

    }

    // first step of the string table decoding
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        // A single-character input gets this extra XOR before the repeating key is applied.
        if (chars.length == 1) {
            chars[0] ^= 'u';
        }

        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        // The input array is decoded in place; result is the same array, not a copy.
        char[] result = chars;
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            result[i] ^= (char) ("oE\u0019du".charAt(i % 5));
        }

        // Interned, so equal decoded strings share one instance.
        return new String(result).intern();
    }
}
