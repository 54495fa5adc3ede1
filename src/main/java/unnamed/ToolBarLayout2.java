/*
 * Lays out a dockable toolbar by delegating to a BoxLayout along the toolbar's orientation, and
 * manages an overflow handle. The handle is shown only when the other children's minimum size no
 * longer fits along the main axis; it is pinned to the trailing edge, and children that would
 * overlap it are moved just outside the container. buildOverflowMenu then turns children lying
 * outside the toolbar's bounds into popup menu entries. Size queries hide the handle while
 * measuring, and an orientation property change rebuilds the BoxLayout and swaps the handle icon.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.plaf.UIResource;

class ToolBarLayout2 implements LayoutManager2 , PropertyChangeListener , UIResource {
    /**
     * The BoxLayout built by configureLayout, replaced on each orientation change.
     */
    private LayoutManager layout;
    /**
     * Set by configureLayout; when false the LayoutManager2 queries return fixed answers instead
     * of casting layout.
     */
    private boolean delegating;
    final DockableToolBar toolBar;
    private static String keys = decodeString(decodeChars(""));

    ToolBarLayout2(DockableToolBar a, int orientation) {
        this.toolBar = a;
        configureLayout(orientation);
    }

    /**
     * BoxLayout reads children straight from the container, so adding and removing need no
     * bookkeeping here.
     */
    public void addLayoutComponent(String name, Component child) {
    }

    public void addLayoutComponent(Component child, Object constraints) {
    }

    public void removeLayoutComponent(Component child) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        // The handle is hidden during measurement so its size is excluded. It is restored only if
        // it was enabled beforehand, which leaves a disabled handle untouched.
        boolean enabledState = toolBar.handle.isEnabled();
        if (enabledState) {
            AwtSwingUtils.setEnabledAndVisible(toolBar.handle, false);
        }
        Dimension preferredSize = layout.preferredLayoutSize(parent);

        if (enabledState) {
            AwtSwingUtils.setEnabledAndVisible(toolBar.handle, true);
        }
        return preferredSize;
    }

    public Dimension minimumLayoutSize(Container parent) {
        boolean enabledState = toolBar.handle.isEnabled();
        if (enabledState) {
            AwtSwingUtils.setEnabledAndVisible(toolBar.handle, false);
        }
        Dimension minimumSize = layout.minimumLayoutSize(parent);

        if (enabledState) {
            AwtSwingUtils.setEnabledAndVisible(toolBar.handle, true);
        }
        return minimumSize;
    }

    public Dimension maximumLayoutSize(Container parent) {
        return delegating ? ((LayoutManager2) layout).maximumLayoutSize(parent)
                : new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        // minimumLayoutSize measures with the handle hidden, so overflow is judged on the other
        // children alone.
        final Dimension minimumSize = minimumLayoutSize(parent);
        final Dimension containerSize = parent.getSize();
        // Evaluates to 4, the spacing a child must keep from the handle to stay in place.
        final int gap = Math.max(1, 4);
        // Equality binds tighter than XOR: a toolbar orientation of 0 gives a horizontal layout
        // when the component orientation is horizontal, and the result flips when it is not.
        final boolean isHorizontalLayout = toolBar.getOrientation() == 0
                ^ !toolBar.getComponentOrientation().isHorizontal();
        final boolean isRightToLeft = isHorizontalLayout
                && !toolBar.getComponentOrientation().isLeftToRight();

        // Only the main axis decides overflow, e.g. a horizontal toolbar 300 wide whose children
        // need 320 at minimum shows the handle.
        final boolean hasOverflow = isHorizontalLayout ? (minimumSize.width > containerSize.width)
                : (minimumSize.height > containerSize.height);
        AwtSwingUtils.setEnabledAndVisible(toolBar.handle, hasOverflow);
        // BoxLayout places everything first, including the handle if it is now visible; the handle
        // and any overlapping children are then repositioned on top of that result.
        layout.layoutContainer(parent);
        if (toolBar.handle.isEnabled()) {
            Dimension overflowSize = toolBar.handle.getSize();
            Rectangle overflowBounds = toolBar.handle.getBounds();
            // The inset used depends on direction: the left inset for right-to-left, the right
            // inset for left-to-right, and the bottom inset for vertical.
            final int start = isHorizontalLayout ?
                    (isRightToLeft ? parent.getInsets().left : parent.getInsets().right)
                    : parent.getInsets().bottom;
            if (isHorizontalLayout) {
                if (isRightToLeft) {
                    overflowBounds.x = start;
                } else {
                    // E.g. width 300, a handle 20 wide and a right inset of 2 give x = 278.
                    overflowBounds.x = containerSize.width - overflowSize.width - start;
                }
            } else {
                overflowBounds.y = containerSize.height - overflowSize.height - start;
            }
            toolBar.handle.setBounds(overflowBounds);

            // Move components that would overlap the overflow button out of view.
            Component[] dockComponents = toolBar.getComponents();
            int componentIndex = 0;
            while (componentIndex < dockComponents.length) {
                Component currentComponent = dockComponents[componentIndex];
                componentIndex++;
                if (currentComponent == toolBar.handle) continue;
                Rectangle componentBounds = currentComponent.getBounds();
                // A child stays put if it ends at least gap before the handle (left-to-right),
                // starts at least gap after it (right-to-left), or ends at least gap above it
                // (vertical). With the handle at 278, a child at x 250 and width 30 reaches 284
                // and is moved.
                if ((!isHorizontalLayout || isRightToLeft || componentBounds.x
                        + componentBounds.width + gap <= overflowBounds.x)
                        && (!isHorizontalLayout || !isRightToLeft || componentBounds.x
                        >= (overflowBounds.x + overflowBounds.width + gap))
                        && (isHorizontalLayout || componentBounds.y
                        + componentBounds.height + gap <= overflowBounds.y)) continue;
                // Overlapping children are placed one pixel past the container edge on the
                // trailing side, which is where buildOverflowMenu later finds them.
                if (isHorizontalLayout) {
                    if (isRightToLeft) {
                        componentBounds.x = -componentBounds.width - 1;
                    } else {
                        // E.g. a container width of 300 moves the child to x = 301.
                        componentBounds.x = containerSize.width + 1;
                    }
                } else {
                    componentBounds.y = containerSize.height + 1;
                }
                currentComponent.setBounds(componentBounds);
            }

        }
    }

    /**
     * Rebuilds the popup from scratch on each call and relies on a prior layoutContainer having
     * moved overflowing children outside the bounds.
     */
    public void buildOverflowMenu() {
        if (toolBar.popupMenu != null) {
            toolBar.popupMenu.removeAll();
        }
        final boolean isHorizontalLayout = toolBar.getOrientation() == 0
                ^ !toolBar.getComponentOrientation().isHorizontal();
        final boolean isRightToLeft = isHorizontalLayout
                && !toolBar.getComponentOrientation().isLeftToRight();
        Component[] components = toolBar.getComponents();
        final Rectangle toolBarBounds = toolBar.getBounds();
        int componentIndex = 0;
        while (componentIndex < components.length) {
            Component aComponent = components[componentIndex];
            componentIndex++;
            if (aComponent == toolBar.handle) continue;
            Rectangle componentBounds = aComponent.getBounds();
            // Children still starting inside the toolbar (x below its width, x above 0 for
            // right-to-left, y below its height) are skipped; only those beyond it get entries.
            if ((isHorizontalLayout && !isRightToLeft && componentBounds.x
                    < toolBarBounds.width)
                    || (isHorizontalLayout && isRightToLeft && componentBounds.x
                    > 0) || (!isHorizontalLayout && componentBounds.y
                    < toolBarBounds.height)) continue;
            // The popup is created lazily, so it stays null until some child has lain outside the
            // toolbar.
            if (toolBar.popupMenu == null) {
                toolBar.popupMenu = new JPopupMenu();
            }
            JMenuItem menuItem = null;
            // Hidden children get no entry.
            if (aComponent.isVisible()) {
                // A toggle button becomes a check-box item that copies its selection, enabled
                // state, icon, text, action command and tooltip; the listener is given the toolbar
                // button itself.
                if (aComponent instanceof JToggleButton) {
                    final JToggleButton toggleButton = (JToggleButton) aComponent;
                    JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem();
                    checkBoxMenuItem.setSelected(toggleButton.isSelected());
                    checkBoxMenuItem.setEnabled(toggleButton.isEnabled());
                    checkBoxMenuItem.setIcon(toggleButton.getIcon());
                    checkBoxMenuItem.setText(toggleButton.getText());
                    checkBoxMenuItem.setActionCommand(toggleButton
                            .getActionCommand());
                    checkBoxMenuItem.setToolTipText(toggleButton
                            .getToolTipText());
                    checkBoxMenuItem
                            .addActionListener(new ToggleClickListener(this,
                                    toggleButton));
                    menuItem = checkBoxMenuItem;
                } else if (aComponent instanceof JButton) {
                    final JButton button = (JButton) aComponent;
                    JMenuItem basicMenuItem = new JMenuItem();
                    basicMenuItem.setEnabled(button.isEnabled());
                    basicMenuItem.setIcon(button.getIcon());
                    basicMenuItem.setText(button.getText());
                    basicMenuItem.setActionCommand(button.getActionCommand());
                    basicMenuItem.setToolTipText(button.getToolTipText());
                    basicMenuItem
                            .addActionListener(new ButtonClickListener(this,
                                    button));
                    menuItem = basicMenuItem;
                } else if ((aComponent instanceof JSeparator)
                        && toolBar.popupMenu.getComponentCount() > 0
                        && (componentIndex != (components.length - 1))) {
                    // Added only when the popup already has an item, so a separator never leads
                    // the menu, and when the index, already advanced past this separator, differs
                    // from length - 1.
                    toolBar.popupMenu.addSeparator();
                } else if (aComponent instanceof MenuElementProvider) {
                    // A component providing its own menu element has that element added directly,
                    // cast to JComponent.
                    MenuElementProvider menuElementProvider = (MenuElementProvider) aComponent;
                    JComponent menuElement = (JComponent) menuElementProvider
                            .getMenuElement();
                    toolBar.popupMenu.add(menuElement);
                }
            }
            // Only the toggle and button branches set menuItem; the separator and provider
            // branches add to the popup themselves.
            if (menuItem != null) {
                toolBar.popupMenu.add(menuItem);
            }
        }
        if (toolBar.popupMenu != null) {
            toolBar.popupMenu.validate();
        }
    }

    /**
     * Centered alignment is reported on both axes when not delegating.
     */
    public float getLayoutAlignmentX(Container parent) {
        return delegating ? ((LayoutManager2) layout).getLayoutAlignmentX(parent)
                : 0.5F;
    }

    public float getLayoutAlignmentY(Container parent) {
        return delegating ? ((LayoutManager2) layout).getLayoutAlignmentY(parent)
                : 0.5F;
    }

    public void invalidateLayout(Container container) {
        if (delegating) {
            ((LayoutManager2) layout).invalidateLayout(container);
        }
    }

    /**
     * Reacts only to the property whose name equals the keys field, and its new value must be an
     * Integer orientation.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String changeKey = event.getPropertyName();
        if (changeKey.equals(keys)) {
            int newValue = ((Integer) event.getNewValue()).intValue();
            configureLayout(newValue);
            // Orientation 0 takes the horizontal icon; any other value takes the vertical one.
            toolBar.handle.setIcon(toolBar.getOrientation() == 0 ? toolBar.iconHorizontal
                    : toolBar.iconVertical);

        }
    }

    /**
     * Orientation 1 maps to BoxLayout.PAGE_AXIS (3) and anything else to LINE_AXIS (2), so the
     * children also follow the component orientation.
     */
    private void configureLayout(int orientation) {
        if (orientation == 1) {
            layout = new BoxLayout(toolBar, 3);
        } else {
            layout = new BoxLayout(toolBar, 2);
        }
        delegating = true;
    }

    /**
     * A single-character input is XORed with 7 before decodeString runs; other lengths pass
     * through unchanged.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 7);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key character chosen by i % 5 and interns the result, so
     * the input array itself is modified.
     */
    private static String decodeString(final char[] source) {
        char[] chars = source;
        int length = source.length;
        for (int i = 0; (length = length) > i; i++) {
            char[] buffer = chars;
            int index = i;
            char oldChar = chars[i];
            final char c;
            switch (i % 5) {
                case 0:
                    c = 'T';
                    break;
                case 1:
                    c = 'z';
                    break;
                case 2:
                    c = '%';
                    break;
                case 3:
                    c = 3;
                    break;
                default:
                    c = 7;
            }
            buffer[index] = (char) (oldChar ^ c);
        }
        char[] cArray = chars;
        return new String(cArray).intern();
    }
}
