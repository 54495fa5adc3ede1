/*
 * Builds a Swing tool bar whose first component is a drag handle button. The handle stays at index
 * 0 across removeAll, and other added components go through an index shift. Each child's enabled
 * and visible state comes from bit masks: setEnabledForMask stores a state on each BorderAware
 * child, and updateVisibility later reuses that state together with each Selectable child's
 * visibility mask. updateUI detects one particular UI class. With that UI, getInsets widens the
 * bar by a value read through ToolBarReflection, and updateUI reinstalls ToolBarLayout2 when
 * needed.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class DockableToolBar extends JToolBar {
    JPopupMenu popupMenu;
    Icon iconHorizontal;
    Icon iconVertical;
    /**
     * Drag handle. It is inserted with super.addImpl, so the index shift in this class's addImpl
     * never applies to it.
     */
    ToolbarButton handle;

    private static final int SEPARATOR_WIDTH = 8;
    DisplayMode displayMode = DisplayMode.ICON;
    /**
     * Set by updateUI, which JToolBar's constructor already calls. Because this field has no
     * initializer, that value survives this class's field setup; an initializer would reset it.
     */
    private boolean customUi;
    /**
     * Static, so it is shared by every bar, and each bar's updateUI refreshes its look and feel.
     */
    static JButton sharedButton;
    /**
     * Together with smallFont, this caches the last font given to deriveSmallFont and its smaller
     * form, shared by all bars.
     */
    private static Font baseFont;
    private static Font smallFont;

    /**
     * Decoded once at class load. Index 0 is compared with the UI class name, 1 and 2 are passed
     * to the handle button, and 3 becomes the handle's accessible name.
     */
    private static String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public DockableToolBar(Icon iconHorizontal, Icon iconVertical) {
        this.iconHorizontal = iconHorizontal;
        this.iconVertical = iconVertical;
        setMargin(new Insets(0, 0, 0, 0));
        ToolBarLayout2 layout = new ToolBarLayout2(this, getOrientation());
        setLayout(layout);
        addPropertyChangeListener(layout);
        // The icon is picked by orientation at construction (0 is horizontal). Nothing here swaps
        // it if the orientation changes later.
        handle = new ToolbarButton(strings[1], strings[2], getOrientation() == 0 ? this.iconHorizontal : this.iconVertical, 0);
        handle.getAccessibleContext().setAccessibleName(strings[3]);
        handle.addActionListener(new ToolBarListener(this, layout));
        handle.removeBorder();
        handle.setOpaque(false);
        super.addImpl(handle, null, 0);
    }

    public static void setEnabledForMask(Component component, int a) {
        // Components that are not BorderAware are left alone: neither their state nor their
        // enabled flag changes.
        if (!(component instanceof BorderAware)) {
            return;
        }
        BorderAware aware = (BorderAware) component;
        aware.setState(a);
        // Example: with a disable mask of 0b100 and a = 0b110, the AND is 0b100, so the component
        // is disabled. With a = 0b010 the AND is 0, so it is enabled unless it is forced disabled.
        if ((aware.getDisableMask() & a) == 0 && !aware.isForcedDisabled()) {
            component.setEnabled(true);
        } else {
            component.setEnabled(false);
        }
    }

    private static Font deriveSmallFont(Font font) {
        // The font is recomputed only when it differs from the last one. On the first call
        // baseFont is null, so equals is false. Example: size 13 gives 13*3/4 = 9 by integer
        // division, so 9.0f.
        if (!font.equals(baseFont)) {
            baseFont = font;
            smallFont = font.deriveFont((float) (font.getSize() * 3 / 4));
        }
        return smallFont;
    }

    public static JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(SEPARATOR_WIDTH, 0));
    }

    @Override
    public void updateUI() {
        super.updateUI();
        customUi = getUI().getClass().getName().equals(strings[0]);
        // JToolBar's constructor calls updateUI before this class's fields are assigned, so
        // popupMenu can still be null here.
        if (popupMenu != null) {
            SwingUtilities.updateComponentTreeUI(popupMenu);
        }
        if (sharedButton != null) {
            SwingUtilities.updateComponentTreeUI(sharedButton);
        }
        // If the UI update left some other layout in place, a fresh ToolBarLayout2 is installed
        // and registered as a property listener, as in the constructor.
        if (!(getLayout() instanceof ToolBarLayout2)) {
            ToolBarLayout2 layout = new ToolBarLayout2(this, getOrientation());
            setLayout(layout);
            addPropertyChangeListener(layout);
        }
    }

    @Override
    public Insets getInsets() {
        Insets insets = super.getInsets();
        // Extra inset applies only for the detected UI class on a floatable bar. A horizontal bar
        // (orientation 0) gets it on the left, a vertical one on the top.
        if (customUi && isFloatable()) {
            Integer pad;
            if (getOrientation() == 0) {
                pad = ToolBarReflection.getIndicatorPosition(getUI(), this);
                if (pad == null) {
                    return insets;
                }
                int left = pad.intValue();
                // The pad is skipped when the current inset already exceeds it or when it is over
                // 100. Example: left 2 and pad 10 give left 12; left 12 and pad 10 leave 12
                // unchanged.
                if (insets.left > left || left > 100) {
                    return insets;
                }
                insets.left += left;
            } else {
                pad = ToolBarReflection.getIndicatorIndex(getUI(), this);
                if (pad == null) {
                    return insets;
                }
                int top = pad.intValue();
                if (insets.top > top || top > 100) {
                    return insets;
                }
                insets.top += top;
            }
        }
        return insets;
    }

    public void addDefaultSeparator() {
        addSeparator(new Dimension(SEPARATOR_WIDTH, 0));
    }

    /**
     * A null entry becomes a fixed-width separator. A JMenu is added without the listener. Each
     * button goes through add, and so through addImpl with index -1.
     */
    public void addButtons(AbstractButton[] buttons, ActionListener listener) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                if (!(buttons[i] instanceof JMenu)) {
                    buttons[i].addActionListener(listener);
                }
                add(buttons[i]);
            } else {
                addSeparator(new Dimension(SEPARATOR_WIDTH, 0));
            }
        }
    }

    @Override
    protected void addImpl(Component component, Object constraints, int index) {
        // Example with 3 components: index -1 becomes 2 and index 2 becomes 1, so the new
        // component lands before the current last one. With no components, the index is passed
        // through unchanged.
        int compCount = getComponentCount();
        int idx = index;
        if (compCount > 0) {
            if (idx == compCount - 1) {
                idx--;
            } else if (idx == -1) {
                idx = compCount - 1;
            }
        }
        super.addImpl(component, constraints, idx);
    }

    @Override
    public void removeAll() {
        super.removeAll();
        // super.removeAll drops the handle as well, so it is put back at index 0 without the index
        // shift.
        super.addImpl(handle, null, 0);
    }

    public void applyMaskToAll(int a) {
        int i = 0;
        Component comp;
        // getComponentAtIndex returns null past the last index, which ends the loop.
        while ((comp = getComponentAtIndex(i++)) != null) {
            setEnabledForMask(comp, a);
        }
    }

    public void setDisplayMode(DisplayMode mode) {
        // Only the stored mode changes; nothing here relays out or repaints the bar.
        if (displayMode == mode) {
            return;
        }
        displayMode = mode;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void updateVisibility(int priorityMask) {
        int i = 0;
        Component comp;
        while ((comp = getComponentAtIndex(i++)) != null) {
            // Components that are not Selectable keep their current visibility and enabled state.
            if (!(comp instanceof Selectable)) {
                continue;
            }
            Selectable sel = (Selectable) comp;
            // Example: visibility mask 0b011 with priorityMask 0b100 gives 0, so the component is
            // hidden and disabled. Any shared bit keeps it shown.
            if ((sel.getVisibilityMask() & priorityMask) == 0) {
                AwtSwingUtils.setEnabledAndVisible(comp, false);
            } else if (comp instanceof BorderAware) {
                comp.setVisible(true);
                BorderAware aware = (BorderAware) comp;
                // Enabled is derived again from the state last stored by setEnabledForMask, not
                // from a new mask.
                comp.setEnabled((aware.getDisableMask() & aware.getState()) == 0);
            } else {
                AwtSwingUtils.setEnabledAndVisible(comp, true);
            }
        }
    }

    static Font getSmallFont(Font font) {
        return deriveSmallFont(font);
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        // Only a one-char array is XORed with a fixed value here, before xorDecode runs. Longer or
        // empty arrays pass through unchanged.
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 119);
        }
        return arr;
    }

    // XORs each char with a key that cycles over five values
    private static String xorDecode(char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            char[] cB = arr;
            int cx = i;
            cB[cx] = (char) (cB[cx] ^ (i % 5 == 0 ? 36 : i % 5 == 1 ? 115 : i % 5 == 2 ? 104 : i % 5 == 3 ? 5 : 119));
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(arr).intern();
    }
}
