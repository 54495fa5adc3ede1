package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.ToolTipManager;

/**
 * A tab of a DragHost: the button that stands for one window (an EditorPanel2) in the bar.
 * It shows the window's icon, title and tooltip as the window gives them at the time, activates
 * the window when clicked (DragHost.actionDispatcher), opens the window's menu on a popup trigger
 * (DragHost.popupListener), and looks pressed while it is dragged under the mouse or while its
 * menu is open.
 */
class DragComponent extends JButton {
    private static final int ICON_SIZE = 16;
    private EditorPanel2 tab;
    private DragHost host;
    private boolean hovering;
    private Icon icon;

    DragComponent(EditorPanel2 tab, DragHost host) {
        this.tab = tab;
        this.host = host;
        this.setModel(new ToggleButtonModel(this));
        this.setHorizontalAlignment(LEADING);
        this.addActionListener(DragHost.actionDispatcher);
        this.addMouseListener(DragHost.popupListener);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    static EditorPanel2 getTab(DragComponent component) {
        return component.tab;
    }

    static DragHost getHost(DragComponent component) {
        return component.host;
    }

    /** True while the window of this tab is being dragged. */
    static boolean isDragging(DragComponent component) {
        // A null activeTab never matches, not even a tab whose window is null.
        return DragHost.activeTab != null && DragHost.activeTab == component.tab;
    }

    static boolean isHovering(DragComponent component) {
        return component.hovering;
    }

    /** After a drag: the tab is usable again unless its window is still being dragged. */
    static void updateDrag(DragComponent component) {
        component.setEnabled(!isDragging(component));
        component.repaint();
    }

    /** Shows the tab pressed while its menu is open. */
    public void setArmed(boolean armed) {
        // Pressed follows armed, so the button draws pushed in without the mouse held down.
        ButtonModel model = this.getModel();
        model.setArmed(armed);
        model.setPressed(armed);
    }

    @Override
    public String getText() {
        // Title, tooltip and icon are read from the window on every call, so the window's changes
        // show at the next repaint without updating the button.
        return (this.tab == null) ? super.getText() : this.tab.getTitle();
    }

    @Override
    public String getToolTipText() {
        return (this.tab == null) ? super.getToolTipText() : this.tab.getTooltip();
    }

    @Override
    public Icon getIcon() {
        if (this.tab == null) {
            return super.getIcon();
        }
        // The icon from the last call is handed back to the window, and what it returns is kept
        // for the next call.
        this.icon = this.tab.getIcon(ICON_SIZE, ICON_SIZE, this.icon);
        return this.icon;
    }

    @Override
    protected void processMouseEvent(MouseEvent event) {
        // hovering is set before the listeners run, so they see the new state.
        if (event.getID() == MouseEvent.MOUSE_ENTERED) {
            this.hovering = true;
        } else if (event.getID() == MouseEvent.MOUSE_EXITED) {
            this.hovering = false;
        }
        super.processMouseEvent(event);
    }
}
