/*
 * Draws each desktop frame with a slim title bar of icon button and title label, and lays out,
 * resizes and activates it through one private Handler. The basic UI calls createNorthPane,
 * createBorderListener, createLayoutManager and createComponentListener while installing, and the
 * delegate classes pass their events on to the handler this class hands out. The title and icon
 * are kept in fields so that setting them before the title bar exists still shows them once it is
 * built. The label panel gets the same drag listener as the border, and installListeners and
 * setLabelPanel together make sure it is hooked up whichever one runs first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeListener;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import solsavo.ResizableIcon;

/**
 * The look of the frames on the viewer desktop (AnchoredFrame): a slim title
 * bar holding the frame's icon, a button that opens the frame's menu
 * (AnchoredFrame.handleAction), and its title. The frame's label panel drags
 * the frame like the title bar. Dragging and resizing are done by
 * FrameDragHandler; the listeners the frame and its parent need are this
 * class's handler, which ComponentDelegate, LayoutDelegate and
 * InternalFrameDelegate pass on to.
 */
public class FrameController extends BasicInternalFrameUI
{
    /** The frame this draws. */
    final AnchoredFrame frame;
    /** True while the frame is moved or resized with the mouse. */
    boolean dragging;
    /**
     * True while a resize is going on; clearCursor reads it to keep the resize cursor, and
     * windowLostFocus reads it to end the resize.
     */
    boolean resizing;
    /** The bounds of the frame's parent when last seen. */
    Rectangle parentBounds;

    /**
     * One object serves as the component listener, layout, frame listener and focus listener, so
     * all the getters below return the same instance.
     */
    private final Handler handler = new Handler();
    /** The basic UI's listener of the frame's property changes; PropertyForwarder passes them on to it. */
    private PropertyChangeListener propertyListener;
    /**
     * The InternalFrameDelegate added in installListeners, kept so that uninstallListeners and
     * internalFrameClosed remove that same instance.
     */
    private InternalFrameListener frameListener;
    private JPanel titleBar;
    private JLabel titleLabel;
    private ResizableIconButton iconButton;
    private ResizableIcon icon;
    private JPanel labelPanel;
    /**
     * Kept apart from the label so a title set before createNorthPane runs is used when the label
     * is built.
     */
    private String title = "";

    public FrameController(AnchoredFrame frame)
    {
        super(frame);
        this.frame = frame;
    }

    /** The title bar (the north pane), where a press starts a drag. */
    public JComponent getTitleBar()
    {
        return getNorthPane();
    }

    /** The desktop manager that moves and resizes the frame. */
    public DesktopManager getFrameManager()
    {
        return getDesktopManager();
    }

    /**
     * ComponentDelegate and the other delegates fetch the handler here to pass their events on.
     */
    public ComponentListener getComponentListener()
    {
        return handler;
    }

    public LayoutManager getTargetLayout()
    {
        return handler;
    }

    public InternalFrameListener getFrameListener()
    {
        return handler;
    }

    public PropertyChangeListener getPropertyListener()
    {
        return propertyListener;
    }

    protected PropertyChangeListener createPropertyChangeListener()
    {
        // The basic UI's own listener is stored before the forwarder is returned;
        // getPropertyListener returns null until this has run.
        propertyListener = super.createPropertyChangeListener();
        return new PropertyForwarder(this);
    }

    /** Ends a drag or resize when the window loses the focus. */
    public WindowFocusListener getFocusListener()
    {
        return handler;
    }

    /** Puts back the normal cursor unless a resize is going on. */
    void clearCursor()
    {
        if (!resizing)
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void setUiTitle(String title)
    {
        // A null title becomes empty text, and the label is only updated once the title bar
        // exists.
        this.title = title == null ? "" : title;
        if (titleLabel != null)
        {
            titleLabel.setText(this.title);
            titleBar.revalidate();
            titleBar.repaint();
        }
    }

    public void setIcon(ResizableIcon icon)
    {
        this.icon = icon;
        // Before the title bar is built only the icon is stored; createNorthPane calls back here
        // to make the button.
        if (titleBar == null)
            return;
        // The old button is removed first so that repeated calls never leave two buttons in the
        // west slot.
        if (iconButton != null)
            titleBar.remove(iconButton);
        iconButton = null;
        if (icon != null)
        {
            iconButton = new ResizableIconButton(icon, title, titleLabel);
            iconButton.setFocusable(false);
            iconButton.setContentAreaFilled(false);
            iconButton.addActionListener(new DelegatingActionListener3(this));
            titleBar.add(iconButton, BorderLayout.WEST);
        }
        titleBar.revalidate();
        titleBar.repaint();
    }

    /** The frame's label panel, which moves the frame when dragged. */
    public void setLabelPanel(JPanel panel)
    {
        // Setting the same panel again would otherwise add the drag listener a second time.
        if (labelPanel == panel)
            return;
        unlistenLabelPanel();
        labelPanel = panel;
        listenLabelPanel();
    }

    /** Lets the label panel drag the frame (once the drag handler exists). */
    private void listenLabelPanel()
    {
        // borderListener is null until the basic UI has installed its listeners, so a panel set
        // earlier is hooked up from installListeners instead.
        if (labelPanel != null && borderListener != null)
        {
            labelPanel.addMouseListener(borderListener);
            labelPanel.addMouseMotionListener(borderListener);
        }
    }

    private void unlistenLabelPanel()
    {
        if (labelPanel != null && borderListener != null)
        {
            labelPanel.removeMouseListener(borderListener);
            labelPanel.removeMouseMotionListener(borderListener);
        }
    }

    protected JComponent createNorthPane(JInternalFrame w)
    {
        titleBar = new DoubleWidthPanel(this);
        titleBar.setLayout(new BorderLayout(2, 0));
        titleBar.setOpaque(true);
        titleLabel = new JLabel(title);
        titleBar.add(titleLabel, BorderLayout.CENTER);
        // The title bar now exists, so this builds the icon button from the icon stored earlier.
        setIcon(icon);
        updateTitleColors(w.isSelected());
        return titleBar;
    }

    protected MouseInputAdapter createBorderListener(JInternalFrame w)
    {
        return new FrameDragHandler(this);
    }

    protected LayoutManager createLayoutManager()
    {
        return new LayoutDelegate(this);
    }

    protected ComponentListener createComponentListener()
    {
        return new ComponentDelegate(this);
    }

    protected void installListeners()
    {
        super.installListeners();
        frameListener = new InternalFrameDelegate(this);
        frame.addInternalFrameListener(frameListener);
        // This must come after super.installListeners, which creates the borderListener that the
        // label panel is given.
        listenLabelPanel();
        // The starting parent bounds let the first componentResized measure how far the parent's
        // height changed.
        if (frame.getParent() != null)
            parentBounds = frame.getParent().getBounds();
    }

    protected void uninstallListeners()
    {
        // The label panel is unhooked before the basic UI tears down its own listeners.
        unlistenLabelPanel();
        frame.removeInternalFrameListener(frameListener);
        super.uninstallListeners();
    }

    protected void showSystemMenu()
    {
        // With no icon there is no button, and the menu is not shown.
        if (iconButton != null)
            iconButton.doClick();
    }

    private void updateTitleColors(boolean selected)
    {
        if (titleBar == null)
            return;
        // A look and feel without these keys gives null, and the title bar then keeps its current
        // colors.
        Color back = UIManager.getColor(selected ? "InternalFrame.activeTitleBackground"
                : "InternalFrame.inactiveTitleBackground");
        Color fore = UIManager.getColor(selected ? "InternalFrame.activeTitleForeground"
                : "InternalFrame.inactiveTitleForeground");
        if (back != null)
            titleBar.setBackground(back);
        if (fore != null)
            titleLabel.setForeground(fore);
        titleBar.repaint();
    }

    /** Lays out the frame, follows its parent's size and its activation. */
    private class Handler implements ComponentListener, LayoutManager,
            InternalFrameListener, WindowFocusListener
    {
        public void componentResized(ComponentEvent e)
        {
            // The source is the frame's parent; a maximized frame is stretched to fill it.
            Rectangle bounds = ((Component) e.getSource()).getBounds();
            if (frame.isMaximum())
                frame.setBounds(0, 0, bounds.width, bounds.height);
            JInternalFrame.JDesktopIcon desktopIcon = frame.getDesktopIcon();
            if (desktopIcon != null && parentBounds != null)
            {
                Rectangle r = desktopIcon.getBounds();
                // The minimized icon moves by the change in the parent's height, keeping its
                // distance from the bottom: parent 600 to 500 high moves an icon at y 570 to 470.
                desktopIcon.setBounds(r.x, r.y + bounds.height - parentBounds.height, r.width, r.height);
            }
            parentBounds = bounds;
            frame.validate();
        }

        public void componentMoved(ComponentEvent e)
        {
        }

        public void componentShown(ComponentEvent e)
        {
        }

        public void componentHidden(ComponentEvent e)
        {
        }

        public void addLayoutComponent(String name, Component c)
        {
        }

        public void removeLayoutComponent(Component c)
        {
        }

        /**
         * Root pane plus insets, widened to fit the title bar and made taller by its height: root
         * 300x200, insets 2, title bar 150x18 give 304x222.
         */
        public Dimension preferredLayoutSize(Container c)
        {
            Insets i = frame.getInsets();
            Dimension size = new Dimension(frame.getRootPane().getPreferredSize());
            size.width += i.left + i.right;
            size.height += i.top + i.bottom;
            JComponent north = getNorthPane();
            if (north != null)
            {
                Dimension d = north.getPreferredSize();
                size.width = Math.max(size.width, d.width + i.left + i.right);
                size.height += d.height;
            }
            return size;
        }

        /**
         * Only the insets and the title bar count, so the frame can shrink until its content is
         * hidden.
         */
        public Dimension minimumLayoutSize(Container c)
        {
            Insets i = frame.getInsets();
            Dimension size = new Dimension(i.left + i.right, i.top + i.bottom);
            JComponent north = getNorthPane();
            if (north != null)
            {
                Dimension d = north.getMinimumSize();
                size.width += d.width;
                size.height += d.height;
            }
            return size;
        }

        /**
         * The title bar takes the top of the inner area at its preferred height and the root pane
         * gets the rest: a 400x300 frame with insets 4 and a 20-high bar puts the bar at
         * (4,4,392,20) and the root at (4,24,392,272).
         */
        public void layoutContainer(Container c)
        {
            Insets i = frame.getInsets();
            int x = i.left;
            int y = i.top;
            int w = frame.getWidth() - i.left - i.right;
            int h = frame.getHeight() - i.top - i.bottom;
            JComponent north = getNorthPane();
            if (north != null)
            {
                int th = north.getPreferredSize().height;
                north.setBounds(x, y, w, th);
                y += th;
                h -= th;
            }
            if (frame.getRootPane() != null)
                frame.getRootPane().setBounds(x, y, w, h);
        }

        public void internalFrameActivated(InternalFrameEvent e)
        {
            // setKeyBindingActive comes from the basic UI and switches the frame's key bindings
            // with its activation.
            setKeyBindingActive(true);
            updateTitleColors(true);
        }

        public void internalFrameDeactivated(InternalFrameEvent e)
        {
            setKeyBindingActive(false);
            updateTitleColors(false);
        }

        public void internalFrameClosed(InternalFrameEvent e)
        {
            // After closing, the frame no longer passes frame events to the delegate.
            frame.removeInternalFrameListener(frameListener);
        }

        public void internalFrameOpened(InternalFrameEvent e)
        {
        }

        public void internalFrameClosing(InternalFrameEvent e)
        {
        }

        public void internalFrameIconified(InternalFrameEvent e)
        {
        }

        public void internalFrameDeiconified(InternalFrameEvent e)
        {
        }

        public void windowGainedFocus(WindowEvent e)
        {
        }

        public void windowLostFocus(WindowEvent e)
        {
            // Losing the window focus ends a drag or resize that would otherwise keep following
            // the mouse, but only when the border listener is this class's FrameDragHandler.
            if ((dragging || resizing) && borderListener instanceof FrameDragHandler)
                ((FrameDragHandler) borderListener).endDrag();
        }
    }
}
