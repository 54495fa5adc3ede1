package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class DragHost extends JPanel implements Palette {

    public static final DataFlavor dataFlavor = new DataFlavor(DragHost.class, xorDecode(toXorChars("")));
    private static List panels = new ArrayList();
    static Comparator xOrder = new XOrderComparator();
    private static Comparator orderComparator = new ComponentOrderComparator();
    private static final int DEFAULT_FLAG = 1;
    static MaskedMenuItem pinItem = new MaskedMenuItem(xorDecode(toXorChars("")));
    static MaskedMenuItem floatItem = new MaskedMenuItem(xorDecode(toXorChars("")));
    static MaskedMenuItem closeItem = new MaskedMenuItem(xorDecode(toXorChars("")));
    static ActionListener actionDispatcher = new ActionDispatcher();
    static transient MouseListener popupListener = new SystemMenuPopup();
    static EditorPanel2 activeTab;
    static DragHost dropPanel;
    static double lastRatio;
    private DelayedAction2 showTimer;
    private DelayedAction2 hideTimer;
    AccessHelper helper;
    boolean collapsed;
    private JComponent guard;
    DragComponent fixedIndicator;
    DragComponent dragIndicator;
    ViewEventCallback callback;
    private JButton button = new JButton("");
    private transient MouseInputListener hoverListener = new HoverAdapter(this);
    private RefreshListener refreshListener = new StateRefreshListener(this);
    private ActionListener menuListener = new WindowMenuListener(this);
    MaskedCheckBoxMenuItem checkItem = new MaskedCheckBoxMenuItem(labels[1], false);
    MaskedMenuItem pinnedItem = new MaskedMenuItem(labels[3]);
    ObjectPopupMenu actionMenu = new ItemPopupWindow(this, new Object[]{"", pinItem, floatItem, closeItem, labels[4], checkItem, pinnedItem}, menuListener);
    private ActionListener checkListener = new CheckBoxMenuListener(this);
    JMenuItem altItem = new MaskedMenuItem(labels[2]);
    JCheckBoxMenuItem checkBox = new MaskedCheckBoxMenuItem(labels[0], false);
    JPopupMenu popup = new RevalidatingOptionPane(this, new JMenuItem[]{checkBox, altItem}, checkListener);
    boolean showPending;
    boolean hidePending;
    private DragSource dragSource = DragSource.getDefaultDragSource();
    DragSourceListener dragSourceListener = new DragEventListener(this);
    private DragSourceMotionListener motionListener = new DragPopupDismissListener(this);
    private DragGestureListener gestureListener = new DragStartListener(this);
    private DropTargetListener dropListener = new DropIndicatorListener(this);
    private static String[] labels = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public DragHost(AccessHelper helper, ViewEventCallback callback) {
        super(false);
        this.helper = helper;
        this.helper.addListener(this.refreshListener);
        this.callback = callback;
        this.setBorder(BorderFactory.createBevelBorder(0));
        this.addMouseListener(new PopupMenuHandler(this));
        this.dragSource.addDragSourceMotionListener(this.motionListener);
        new DropTarget(this, this.dropListener);
        this.guard = new GuardedPanel(this, false);
        this.guard.setVisible(false);
        this.guard.setEnabled(false);
        this.guard.setOpaque(false);
        new ActiveDropTarget(this, this.guard, this.dropListener);
        panels.add(this);
    }

    static void revalidateAll() {
        for (DragHost panel : (List<DragHost>) panels) {
            panel.revalidate();
            panel.repaint();
        }
    }

    @Override
    public Component add(Component component) {
        this.registerDragListeners(component);
        return super.add(component);
    }

    private void registerDragListeners(Component component) {
        component.addMouseListener(this.hoverListener);
        component.addMouseMotionListener(this.hoverListener);
        this.dragSource.createDefaultDragGestureRecognizer(component, 2, this.gestureListener);
    }

    @Override
    public void doLayout() {
        this.layoutComponents(xOrder);
    }

    public void layoutRight() {
        this.layoutComponents(orderComparator);
    }

    private void layoutComponents(Comparator comparator) {
        Component[] components = this.sizeComponents(comparator);
        if (components.length == 0) {
            return;
        }
        Insets insets = this.getInsets();
        int left = insets.left;
        for (Component component : components) {
            // the leading tab keeps its horizontal position
            if (component != this.dragIndicator) {
                component.setLocation(left, insets.top);
            } else {
                component.setLocation(component.getX(), insets.top);
            }
            if (!component.isVisible()) {
                continue;
            }
            left += component.getWidth();
        }
    }

    private Component[] sizeComponents(Comparator comparator) {
        Component[] components = this.getComponents();
        if (components.length == 0) {
            return components;
        }
        Arrays.sort(components, comparator);
        int unit = this.getFont().getSize() * '\u0004' * 2;
        int maxWidth = 0;
        int visibleCount = 0;
        Component[] array = components;
        for (int i = 0, length = array.length; i < length; ++i) {
            Component component = array[i];
            if (component.isVisible()) {
                ++visibleCount;
                Dimension preferredSize = component.getPreferredSize();
                if (preferredSize.width > maxWidth) {
                    maxWidth = preferredSize.width;
                }
            }
        }
        int max = Math.max(unit, maxWidth);
        Insets insets = this.getInsets();
        int available = this.getWidth() - insets.left - insets.right;
        int extra = 0;
        // shrink equally when the tabs do not fit, spreading the remainder
        if (max * visibleCount > available) {
            max = available / visibleCount;
            extra = available - max * visibleCount;
        }
        Component[] array2 = components;
        for (int j = 0, length2 = array2.length; j < length2; ++j) {
            Component component2 = array2[j];
            Dimension preferredSize2 = component2.getPreferredSize();
            preferredSize2.width = max;
            if (extra > 0) {
                ++preferredSize2.width;
                --extra;
            }
            if (this.isCollapsed()) {
                preferredSize2.height = 0;
            }
            component2.setSize(preferredSize2);
        }
        return components;
    }

    public int getGap() {
        if (this.helper.getEnabled()) {
            Insets insets = this.getInsets();
            return insets.top + insets.bottom + 1;
        }
        return this.getPreferredSize().height;
    }

    public JComponent getPaletteComponent() {
        return this;
    }

    public Component getOverlay() {
        return this.guard;
    }

    @Override
    public Dimension getPreferredSize() {
        Insets insets = this.getInsets();
        if (this.isCollapsed()) {
            return new Dimension(0, insets.top + insets.bottom + 1);
        }
        Component[] components = this.getComponents();
        int height = (DragHost.activeTab != null) ? this.button.getPreferredSize().height : 1;
        for (int index = 0; index < components.length; ++index) {
            Dimension preferredSize = ((JComponent) components[index]).getPreferredSize();
            if (preferredSize.height > height) {
                height = preferredSize.height;
            }
        }
        return new Dimension(0, height + insets.top + insets.bottom);
    }

    // collapsed to a thin strip when no popup is showing and no tab is active
    private boolean isCollapsed() {
        if (this.actionMenu.isVisible() || this.popup.isVisible() || DragHost.activeTab != null) {
            return false;
        }
        return this.helper.getEnabled() && !this.collapsed;
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    // the leading tab is reported at index 0 and the first component takes its slot
    @Override
    public Component getComponent(int index) {
        Component found = super.getComponent(index);
        if (found == this.dragIndicator) {
            return super.getComponent(0);
        }
        if (index == 0 && this.dragIndicator != null) {
            return this.dragIndicator;
        }
        return found;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        this.doLayout();
        if (this.actionMenu != null) {
            SwingUtilities.updateComponentTreeUI(this.actionMenu);
        }
        if (this.popup != null) {
            SwingUtilities.updateComponentTreeUI(this.popup);
        }
        if (this.button != null) {
            SwingUtilities.updateComponentTreeUI(this.button);
        }
    }

    public void addTab(EditorPanel2 tab) {
        DragComponent dragComponent = new DragComponent(tab, this);
        this.add(dragComponent);
        dragComponent.setLocation(Integer.MAX_VALUE, 0);
        this.revalidate();
        this.repaint();
    }

    public void removeTab(EditorPanel2 tab) {
        DragComponent dragComponent = this.findTab(tab);
        if (dragComponent != null) {
            this.remove(dragComponent);
            this.revalidate();
            this.repaint();
        }
    }

    public void refreshTab(EditorPanel2 tab) {
        DragComponent dragComponent = this.findTab(tab);
        if (dragComponent != null) {
            dragComponent.repaint();
        }
        this.revalidate();
    }

    private DragComponent findTab(EditorPanel2 tab) {
        Component[] components = this.getComponents();
        for (int index = 0; index < components.length; ++index) {
            if (components[index] instanceof DragComponent && DragComponent.getTab((DragComponent) components[index]) == tab) {
                return (DragComponent) components[index];
            }
        }
        return null;
    }

    public EditorPanel2 nextTab(EditorPanel2 tab, boolean forward) {
        Component[] components = this.getComponents();
        Arrays.sort(components, xOrder);
        if (forward) {
            for (int index = 0; index < components.length; ++index) {
                if (components[index] instanceof DragComponent) {
                    if (tab == null) {
                        return DragComponent.getTab((DragComponent) components[index]);
                    }
                    if (DragComponent.getTab((DragComponent) components[index]) == tab) {
                        ++index;
                        while (index < components.length && !(components[index] instanceof DragComponent)) {
                            ++index;
                        }
                        if (index < components.length) {
                            return DragComponent.getTab((DragComponent) components[index]);
                        }
                        return tab;
                    }
                }
            }
        } else {
            for (int index = components.length - 1; index >= 0; --index) {
                if (components[index] instanceof DragComponent) {
                    if (tab == null) {
                        return DragComponent.getTab((DragComponent) components[index]);
                    }
                    if (DragComponent.getTab((DragComponent) components[index]) == tab) {
                        --index;
                        while (index >= 0 && !(components[index] instanceof DragComponent)) {
                            --index;
                        }
                        if (index >= 0) {
                            return DragComponent.getTab((DragComponent) components[index]);
                        }
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    public Component getSelectedTab() {
        Component[] components = this.getComponents();
        for (int index = 0; index < components.length; ++index) {
            if (components[index] instanceof DragComponent && DragComponent.getTab((DragComponent) components[index]).isActive()) {
                return components[index];
            }
        }
        return null;
    }

    final void startShowTimer() {
        if (!this.helper.getEnabled()) {
            return;
        }
        if (this.hidePending) {
            this.hidePending = false;
        }
        if (this.collapsed) {
            return;
        }
        if (this.showTimer == null) {
            ShowTimerAction showAction = new ShowTimerAction(this);
            this.showTimer = new DelayedAction2(500, showAction);
        }
        this.showPending = true;
        this.showTimer.start();
    }

    final void startHideTimer() {
        if (!this.helper.getEnabled()) {
            return;
        }
        if (this.showPending) {
            this.showPending = false;
        }
        if (!this.collapsed) {
            return;
        }
        if (this.hideTimer == null) {
            RepaintListener hideAction = new RepaintListener(this);
            this.hideTimer = new DelayedAction2(500, hideAction);
        }
        this.hidePending = true;
        this.hideTimer.start();
    }

    public void reindexTabs() {
        Component[] components = this.getComponents();
        if (components.length == 0) {
            return;
        }
        Arrays.sort(components, xOrder);
        int position = 0;
        for (int index = 0; index < components.length; ++index) {
            if (components[index] instanceof DragComponent) {
                DragComponent.getTab((DragComponent) components[index]).setIndex(position++);
            }
        }
    }

    public boolean keepsGap() {
        return this.helper.getEnabled();
    }

    public boolean isAbove() {
        return this.helper.getActive();
    }

    public void removeDragListener() {
        this.helper.removeListener(this.refreshListener);
    }

    /** Adds a drop indicator without the drag listeners of a tab. */
    static void attachIndicator(DragHost host, Component indicator) {
        host.addImpl(indicator, null, -1);
    }

    /** A dropped indicator becomes a tab: it gets the drag listeners. */
    static void placeIndicator(DragHost host, Component indicator) {
        host.registerDragListeners(indicator);
    }

    public void updateTabDrags() {
        for (Component component : this.getComponents()) {
            if (component instanceof DragComponent) {
                DragComponent.updateDrag((DragComponent) component);
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '`';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] out = chars;
        for (int index = 0; (length=length) > index; ++index) {
            char[] cur = out;
            int pos = index;
            char ch = cur[pos];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 86;
                    break;
                }
                case 1: {
                    key = 59;
                    break;
                }
                case 2: {
                    key = 37;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 96;
                    break;
                }
            }
            cur[pos] = (char) (ch ^ key);
        }
        return new String(out).intern();
    }
}
