package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import solsavo.ResizableIcon;

/**
 * A window of the program that lives either inside the main window's desktop
 * (an internal frame, "docked") or in a frame of its own ("floating"), and
 * can move between the two. Subclasses fill {@link #getContentContainer()}.
 */
public abstract class BaseWindow
{
    /** The window that was activated last, or null. */
    static BaseWindow activeWindow;
    /** The docked window whose internal frame is selected, or null. */
    static BaseWindow selectedInstance;
    /** Where the tool bar of docked and of floating windows goes. */
    static ToolBarLayout desktopMode = ToolBarLayout.SINGLE;
    static ToolBarLayout frameMode = ToolBarLayout.SINGLE;
    /** Closes the floating frame of a window when the user closes it. */
    static final WindowListener defaultWindowListener = new FrameCloser();
    /** Keeps the window list up to date when a window's host changes. */
    static final WindowTracker windowTracker = new WindowTracker();
    /** All open windows. */
    private static final List openWindows = new ArrayList();

    /**
     * Runs once when the class loads, so one refresher serves every window.
     */
    static
    {
        EventBus.register(new LookAndFeelRefresher2());
    }

    /** The frame of a floating window, else null. */
    CloseableFrame frame;
    /** The internal frame of a docked window, else null. */
    DesktopWindowFrame internalFrame;
    /** True while the internal frame is maximized. */
    boolean maximized;
    /** True while the floating frame is maximized (kept while docked). */
    boolean frameMaximized;
    /** The window that holds this one: the parent of its dialogs. */
    Window ownerWindow;
    /** Menu items every window adds to its menus: dock/undock. */
    JMenuItem[] sharedMenuItems;
    ResizableIcon frameIcon;
    GraphicsConfiguration graphicsConfiguration;
    FocusTraversalPolicy focusTraversalPolicy;
    /** The window's entry in a list model of windows, if it is in one. */
    Object modelItem;

    private final WindowFlag flag;
    private final int openOptions;
    private final Settings settings = new Settings();
    /**
     * Holds the content in the center, the tool bar north and the status panel south. The same
     * panel moves between hosts on dock and undock.
     */
    private final JPanel windowPanel = new JPanel(new BorderLayout());
    private final JPanel contentContainer = new JPanel();
    private JMenuBar menuBar;
    private String titleText = "";
    private boolean open;
    private boolean compact;
    private boolean closing;
    private Rectangle internalBounds;
    private Rectangle frameBounds;
    private Component preferredFocus;

    /**
     * @param boundsState the saved bounds ("x,y,w,h"), or null
     * @param screenState the id of the screen the window was on, or null
     * @param windowType 1 for a floating window, 0 for a docked one
     * @param flag the kind of window, for its icon
     * @param iconScale the scale of the frame icon
     * @param openOptions options it was opened with, -1 for none
     */
    protected BaseWindow(String boundsState, String screenState, int windowType, WindowFlag flag,
            int iconScale, int openOptions)
    {
        this.flag = flag;
        this.openOptions = openOptions;
        // Must run before this window joins openWindows: counting itself (index 0) would make the
        // first window 1 instead of 0.
        settings.index = nextIndex();
        focusTraversalPolicy = new FocusPolicy(this);
        frameIcon = LetterIcon.forText(flag, BaseWindow.class.getName());
        // 16 pixels per scale step, at least one step: scale 2 gives 32 by 32, scale 0 gives 16 by
        // 16.
        frameIcon.setup(16 * Math.max(1, iconScale), 16 * Math.max(1, iconScale));
        windowPanel.add(contentContainer, BorderLayout.CENTER);
        JMenuItem dockItem = new JMenuItem("");
        dockItem.addActionListener(new DockToggle(this));
        sharedMenuItems = new JMenuItem[] { dockItem };
        openWindows.add(this);
        // Floats when asked to or when there is no desktop, so a docked request without the main
        // window still gets a frame.
        if (windowType == 1 || !isDockingEnabled())
            createFrame(boundsState, screenState);
        else
            createInternalFrame();
        if (boundsState != null)
            restoreState(boundsState, screenState);
    }

    private static int nextIndex()
    {
        // One more than the highest open index; gaps are not filled. With indices 0 and 2 open,
        // the next is 3; with none open, 0.
        int max = 0;
        for (int i = 0; i < openWindows.size(); i++)
            max = Math.max(max, ((BaseWindow) openWindows.get(i)).settings.index + 1);
        return max;
    }

    // ------------------------------------------------------------------
    // Hosts

    private void createFrame(String boundsState, String screenState)
    {
        frame = new CloseableFrame(boundsState, screenState, focusTraversalPolicy, flag);
        // The close button does nothing by itself; closing is left to the listeners.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setContentPane(windowPanel);
        // menuBar is null until setMenus; setMenus then sets it on the host.
        frame.setJMenuBar(menuBar);
        frame.setTitle(titleText);
        frame.addWindowListener(new EcbWindowListener(this));
        // Bounds and maximization kept from an earlier floating state are applied again.
        if (frameBounds != null)
            frame.setBounds(frameBounds);
        if (frameMaximized)
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        graphicsConfiguration = frame.getGraphicsConfiguration();
        // Dialogs of a floating window belong to its own frame.
        ownerWindow = frame;
    }

    private void createInternalFrame()
    {
        internalFrame = new DesktopWindowFrame(this, titleText, true, true, true, true);
        internalFrame.setFrameIcon(frameIcon);
        internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        internalFrame.setContentPane(windowPanel);
        internalFrame.setJMenuBar(menuBar);
        internalFrame.addInternalFrameListener(new FrameStateListener2(this));
        if (internalBounds != null)
            internalFrame.setBounds(internalBounds);
        else
            internalFrame.setSize(400, 300);
        // Needs the main window; callers check isDockingEnabled first.
        getDesktop().add(internalFrame);
        graphicsConfiguration = internalFrame.getGraphicsConfiguration();
        // Dialogs of a docked window belong to the main window.
        ownerWindow = WindowManager.getMainWindow();
    }

    private static JDesktopPane getDesktop()
    {
        return WindowManager.getInstance().desktop;
    }

    /** True when windows can be docked: the main window is there. */
    protected boolean isDockingEnabled()
    {
        return WindowManager.getInstance() != null && WindowManager.getInstance().desktop != null;
    }

    /** The frame or internal frame that holds the window. */
    public Component getWindowComponent()
    {
        // Null once the window has closed.
        return frame != null ? (Component) frame : (Component) internalFrame;
    }

    public Container getContentContainer()
    {
        return contentContainer;
    }

    /** The component the window's content lives in, in either host. */
    public JComponent getContentComponent()
    {
        return windowPanel;
    }

    /** The area a docked window lives in. */
    public Component getDesktopComponent()
    {
        return isDockingEnabled() ? (Component) getDesktop() : getScreenComponent();
    }

    /** The area the window may take: the desktop when docked, else the main window. */
    public Component getScreenComponent()
    {
        if (internalFrame != null)
            return getDesktop();
        Component main = WindowManager.getMainWindow();
        return main != null ? main : getWindowComponent();
    }

    public Component getFrameBoundsComponent()
    {
        Component main = WindowManager.getMainWindow();
        return main != null ? main : getWindowComponent();
    }

    public Rectangle getInternalBounds()
    {
        if (internalFrame != null)
            return internalFrame.getNormalBounds();
        // Returns a copy, so callers can't change the stored bounds.
        return internalBounds != null ? new Rectangle(internalBounds) : new Rectangle(0, 0, 400, 300);
    }

    public Rectangle getFrameBounds()
    {
        if (frame != null)
            return frame.getSavedBounds();
        // With no floating bounds yet, the docked bounds stand in.
        return frameBounds != null ? new Rectangle(frameBounds) : getInternalBounds();
    }

    public void setInternalSize(int width, int height)
    {
        if (internalFrame != null)
            internalFrame.setNormalSize(width, height);
        else if (internalBounds == null)
            internalBounds = new Rectangle(0, 0, width, height);
        else
            internalBounds.setSize(width, height);
    }

    public void setFrameSize(int width, int height)
    {
        if (frame != null)
            frame.setSavedSize(width, height);
        else if (frameBounds == null)
            frameBounds = new Rectangle(0, 0, width, height);
        else
            frameBounds.setSize(width, height);
    }

    /** The host's bounds, packed for a state record. */
    public String getLocationCode()
    {
        Rectangle r = frame != null ? getFrameBounds() : getInternalBounds();
        return PackedIntCodec.encodeQuad(r.x, r.y, r.width, r.height);
    }

    /** Puts the host at saved bounds ("x,y,w,h"); a "1" second part maximizes it. */
    public void restoreState(String boundsState, String extraState)
    {
        Rectangle r = parseBounds(boundsState);
        // Unreadable bounds leave the host where it is, but "1" still maximizes.
        if (r != null)
        {
            if (frame != null)
                frame.setSavedBounds(r);
            else if (internalFrame != null)
                internalFrame.setBounds(r);
        }
        if ("1".equals(extraState))
            maximizeWindow();
    }

    static Rectangle parseBounds(String s)
    {
        if (s == null)
            return null;
        // Exactly four integers with optional spaces: " 10, 20,300,200" gives (10, 20, 300, 200).
        // Three parts or a non-number give null. split drops trailing empty parts, so "1,2,3,4,"
        // also passes.
        String[] p = s.split(",");
        if (p.length != 4)
            return null;
        try
        {
            return new Rectangle(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
                Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * The screen a window with the given saved bounds should open on: the one
     * with the saved id, else the one holding most of the bounds, else the
     * default screen.
     */
    public static GraphicsConfiguration getGraphicsConfigFromBounds(String boundsState, String screenId)
    {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = env.getScreenDevices();
        // A matching screen id wins over the bounds. With a null id the loop is skipped.
        for (int i = 0; screenId != null && i < devices.length; i++)
            if (screenId.equals(devices[i].getIDstring()))
                return devices[i].getDefaultConfiguration();
        Rectangle r = parseBounds(boundsState);
        GraphicsConfiguration best = r == null ? null : AwtSwingUtils.findConfigurationIntersecting(r);
        return best != null ? best : env.getDefaultScreenDevice().getDefaultConfiguration();
    }

    // ------------------------------------------------------------------
    // Showing

    /** Finishes building the window: its menus, tool bars and icon. */
    protected void finishSetup()
    {
        // The parts are set up before packing, so pack sizes the host around menus, tool bar and
        // status panel.
        setMenuItemsEnabled(isDockingEnabled());
        onWindowModeChanged();
        layoutToolBars();
        JComponent status = getStatusPanel();
        if (status != null)
            windowPanel.add(status, BorderLayout.SOUTH);
        if (frame != null)
            frame.pack();
        else
            internalFrame.pack();
    }

    /** Gives the window a size of its own; subclasses pick a better one. */
    protected void applyDefaultSize()
    {
        Dimension size = getScreenComponent().getSize();
        // Half the area, at least 200 by 150: 1000 by 700 gives 500 by 350; 300 by 200 gives 200
        // by 150.
        getWindowComponent().setSize(Math.max(200, size.width / 2), Math.max(150, size.height / 2));
    }

    /** Shows the window and brings it to the front. */
    public void showWindow()
    {
        setVisible(true);
    }

    /**
     * Shows (and brings to the front) or hides the window's host; subclasses
     * move their parts first and then call this.
     */
    public void setVisible(boolean visible)
    {
        if (frame != null)
        {
            // Centers on the main window only when first shown, so an already visible frame keeps
            // its place.
            if (visible && !frame.isVisible())
                frame.setLocationRelativeTo(WindowManager.getMainWindow());
            frame.setVisible(visible);
        }
        else if (internalFrame != null)
        {
            internalFrame.setVisible(visible);
        }
        if (visible)
            bringToFront();
        visibilityChanged(visible);
    }

    /** The window was shown or hidden (a hook for subclasses). */
    public void visibilityChanged(boolean visible)
    {
    }

    /** Shows a window whose bounds were restored from saved state. */
    public void showRestored()
    {
        if (frame != null)
            frame.setVisible(true);
        else
            internalFrame.setVisible(true);
        bringToFront();
    }

    public void bringToFront()
    {
        if (frame != null)
        {
            // Restores an iconified frame before raising it.
            frame.setState(Frame.NORMAL);
            frame.toFront();
        }
        else if (internalFrame != null)
        {
            internalFrame.moveToFront();
            // Raising a docked window also selects it.
            select();
        }
    }

    /** Selects and shows the window. */
    public void activate()
    {
        setMinimized(false);
        bringToFront();
        onActivate();
    }

    public void activateWindow()
    {
        activate();
    }

    /** Selects the internal frame of a docked window. */
    public void select()
    {
        if (internalFrame == null)
            return;
        try
        {
            internalFrame.setSelected(true);
        }
        catch (PropertyVetoException e)
        {
        }
    }

    public void setMinimized(boolean minimized)
    {
        if (frame != null)
            frame.setExtendedState(minimized ? Frame.ICONIFIED : (frameMaximized ? Frame.MAXIMIZED_BOTH : Frame.NORMAL));
        else if (internalFrame != null)
        {
            try
            {
                internalFrame.setIcon(minimized);
            }
            catch (PropertyVetoException e)
            {
            }
        }
    }

    public void maximizeWindow()
    {
        if (frame != null)
        {
            // Remembered so that un-minimizing or floating again restores maximization.
            frameMaximized = true;
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        else if (internalFrame != null)
        {
            try
            {
                internalFrame.setMaximum(true);
            }
            catch (PropertyVetoException e)
            {
            }
        }
    }

    /** Sets the title the window's host shows. */
    public void setTitleText(String text)
    {
        // A null title is kept as "".
        titleText = text == null ? "" : text;
        if (frame != null)
            frame.setTitle(titleText);
        if (internalFrame != null)
            internalFrame.setTitle(titleText);
        // The window list is updated only while the window is open.
        windowTracker.refresh(this);
    }

    /** The title the window is listed under. */
    public String getWindowTitle()
    {
        return titleText;
    }

    public void setMenus(List menus)
    {
        // Replaces the whole bar rather than adding to it.
        menuBar = new JMenuBar();
        for (int i = 0; i < menus.size(); i++)
            menuBar.add((JMenu) menus.get(i));
        if (frame != null)
            frame.setJMenuBar(menuBar);
        if (internalFrame != null)
            internalFrame.setJMenuBar(menuBar);
    }

    /** Small (compact) windows show neither menus nor tool bars. */
    public void setCompact(boolean compact)
    {
        this.compact = compact;
        if (menuBar != null)
            menuBar.setVisible(!compact);
        updateToolBarVisibility();
        updateToolBarLayout();
    }

    protected boolean shouldStartCompact()
    {
        // Bit value 8 of openOptions asks for a compact start.
        return (openOptions & 8) != 0;
    }

    public boolean isToolBarShown()
    {
        return !compact;
    }

    public boolean isMenuToolBarShown()
    {
        return !compact;
    }

    /** How the tool bar is laid out in the window's present host. */
    public ToolBarLayout getToolBarLayout()
    {
        return internalFrame != null ? desktopMode : frameMode;
    }

    /** Tool bar options: 1 when the window floats. */
    public int getToolBarOptions()
    {
        return frame != null ? 1 : 0;
    }

    /** Puts the main tool bar in the window's top area. */
    protected void layoutToolBars()
    {
        JToolBar bar = getMainToolBar();
        if (bar == null)
            return;
        // Added to the top area only once; later calls only show or hide it.
        if (bar.getParent() == null)
            windowPanel.add(bar, BorderLayout.NORTH);
        bar.setVisible(isToolBarShown());
        windowPanel.revalidate();
    }

    /** Restores the window's default tool bars and size. */
    public void resetLayout()
    {
        compact = false;
        if (menuBar != null)
            menuBar.setVisible(true);
        updateToolBarVisibility();
        updateToolBarLayout();
        resizeToDefault();
    }

    protected void resizeToDefault()
    {
        setDefaultSize();
    }

    protected void setDefaultSize()
    {
        applyDefaultSize();
    }

    public void updateToolBarVisibility()
    {
        updateToolbarVisibility();
    }

    /** Shows or hides the window's tool bar (a hook for subclasses). */
    public void updateToolbarVisibility()
    {
    }

    public void updateToolBarLayout()
    {
        layoutToolBars();
    }

    protected JToolBar getMainToolBar()
    {
        return getToolBar();
    }

    protected JToolBar getToolBar()
    {
        return null;
    }

    protected JComponent getStatusPanel()
    {
        return getStatusComponent();
    }

    protected JComponent getStatusComponent()
    {
        return null;
    }

    public void setToolsVisible(boolean visible)
    {
        JToolBar bar = getMainToolBar();
        if (bar != null)
            bar.setVisible(visible);
    }

    /** The toggles that show and hide the sub-viewer, if the window has one. */
    public List getSubviewerToggles()
    {
        return null;
    }

    /** True when the sub-viewer is shown: no toggle of it is set to hide it. */
    public boolean isSubviewerShown()
    {
        List toggles = getSubviewerToggles();
        if (toggles == null || toggles.isEmpty())
            return false;
        // Reads only the first toggle: selected means hidden. No toggles count as not shown.
        return !((javax.swing.AbstractButton) toggles.get(0)).isSelected();
    }

    /** True when the sub-viewer lives in a window of its own. */
    public boolean hasDetachedSubviewer()
    {
        return false;
    }

    public boolean isVerticalSplit()
    {
        return false;
    }

    /** The settings the window is kept and listed by. */
    public Settings getWindowSettings()
    {
        return settings;
    }

    /** The window that was activated last. */
    public static BaseWindow getActiveWindow()
    {
        return activeWindow;
    }

    public static BaseWindow getActiveInstance()
    {
        return activeWindow;
    }

    public Component getPreferredFocus()
    {
        return preferredFocus;
    }

    public void setPreferredFocus(Component c)
    {
        preferredFocus = c;
    }

    /** Moves the focus into the window: to its first or its last component. */
    public void focusContent(boolean first)
    {
        Component target = preferredFocus;
        // A set preferred focus wins; otherwise the policy's first or last component.
        if (target == null)
        {
            target = first ? focusTraversalPolicy.getFirstComponent(windowPanel)
                : focusTraversalPolicy.getLastComponent(windowPanel);
        }
        if (target != null)
            target.requestFocusInWindow();
    }

    // ------------------------------------------------------------------
    // Events of the hosts

    /** The host became active. */
    protected void activated()
    {
        activeWindow = this;
        if (WindowManager.getInstance() != null)
            WindowManager.getInstance().setHeader(getHeaderComponent());
        // The main window hears about maximization only from docked windows.
        if (internalFrame != null && WindowManager.getInstance() != null)
            WindowManager.getInstance().maximizedChanged(this, maximized);
    }

    void onActivate()
    {
        // Only docked windows become the selected instance; activating a floating one keeps the
        // previous one.
        selectedInstance = internalFrame != null ? this : selectedInstance;
        activated();
    }

    void onDeactivate()
    {
        if (selectedInstance == this)
            selectedInstance = null;
    }

    /** Brings the window up; with takeFocus the focus moves into it. */
    public void setActivated(boolean takeFocus)
    {
        activate();
        if (takeFocus)
            focusContent(true);
    }

    /** Enables the menu items every window shares (dock/undock). */
    public void setMenuItemsEnabled(boolean enabled)
    {
        for (int i = 0; i < sharedMenuItems.length; i++)
            sharedMenuItems[i].setEnabled(enabled);
    }

    /** The tool bar layout or the host changed (a hook for subclasses). */
    public void onFrameModeChanged()
    {
    }

    /** Docking became possible or impossible (a hook for subclasses). */
    public void onWindowModeChanged()
    {
    }

    /** The header the main window shows for the active window, or null. */
    protected JComponent getHeaderComponent()
    {
        return null;
    }

    /** The short name the window list shows. */
    public String getFrameName()
    {
        return getShortTitle();
    }

    public String getShortTitle()
    {
        return getWindowTitle();
    }

    /** A zoom step for the window; by default the program's text size steps. */
    public void handleEvent(Direction direction)
    {
        WindowManager.zoomBy(direction);
    }

    /** The main window is about to close (a hook for subclasses). */
    public void ownerClosing(boolean exiting)
    {
    }

    /** The main window closes: the window closes too. */
    protected void ownerClosed()
    {
        close(false);
    }

    /** Every open window, in the order they were opened. */
    public static List getAllInstances()
    {
        return new ArrayList(openWindows);
    }

    void onShow()
    {
        activated();
    }

    /** The user closes the window. */
    void onHide()
    {
        closeAfterConfirm();
    }

    protected void closeAfterConfirm()
    {
        close(true);
    }

    /** Closes the window; checkSaved asks first about unsaved changes. */
    public void close(boolean checkSaved)
    {
        closeWindow();
        releaseWindow();
    }

    /** Hides the window (the first step of closing it). */
    protected void closeWindow()
    {
        beginClose();
    }

    /** Releases the window's host (the last step of closing it). */
    protected void releaseWindow()
    {
        finishClose();
    }

    protected void disposeFrame()
    {
        finishClose();
    }

    /** Takes the window's own listeners off its hosts. */
    protected void clearListeners()
    {
        if (frame != null)
        {
            // Only the window's own listener types are removed; others stay.
            java.awt.event.WindowListener[] l = frame.getWindowListeners();
            for (int i = 0; i < l.length; i++)
                if (l[i] instanceof EcbWindowListener)
                    frame.removeWindowListener(l[i]);
        }
        if (internalFrame != null)
        {
            javax.swing.event.InternalFrameListener[] l = internalFrame.getInternalFrameListeners();
            for (int i = 0; i < l.length; i++)
                if (l[i] instanceof FrameStateListener2)
                    internalFrame.removeInternalFrameListener(l[i]);
        }
    }

    public void setOpen(boolean open)
    {
        this.open = open;
    }

    public boolean isOpen()
    {
        return open;
    }

    /** Hides the window as the first step of closing it. */
    protected void beginClose()
    {
        // setVisible(false) also runs the visibilityChanged hook.
        closing = true;
        setVisible(false);
    }

    /** Releases the window's host as the last step of closing it. */
    protected void finishClose()
    {
        if (frame != null)
        {
            // After this, getWindowComponent returns null.
            frame.dispose();
            frame = null;
        }
        if (internalFrame != null)
        {
            internalFrame.dispose();
            // The internal frame is also taken off the desktop and the desktop repainted, so no
            // stale frame stays drawn.
            Container parent = internalFrame.getParent();
            if (parent != null)
            {
                parent.remove(internalFrame);
                parent.repaint();
            }
            internalFrame = null;
        }
        // Once removed, the window's index may be handed out again if it was the highest.
        openWindows.remove(this);
        if (activeWindow == this)
            activeWindow = null;
        if (selectedInstance == this)
            selectedInstance = null;
        open = false;
    }

    // ------------------------------------------------------------------
    // Docking

    /** Moves a floating window into the main window's desktop. */
    public void dock()
    {
        // Does nothing when already docked or when there is no desktop.
        if (internalFrame != null || !isDockingEnabled())
            return;
        // Floating bounds and maximization are kept before the frame goes, for the next undock.
        frameBounds = frame.getSavedBounds();
        frameMaximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
        CloseableFrame old = frame;
        // Cleared before the new host is made, so host lookups no longer see the old frame.
        frame = null;
        // Takes windowPanel off the old frame before it is disposed; the same panel becomes the
        // new host's content pane.
        old.setContentPane(new JPanel());
        old.dispose();
        createInternalFrame();
        refreshWindow();
        internalFrame.setVisible(true);
        select();
    }

    /** Moves a docked window into a frame of its own. */
    public void undock()
    {
        if (frame != null)
            return;
        internalBounds = internalFrame.getNormalBounds();
        // Read before removal: getLocationOnScreen throws once the frame is not showing.
        Point onScreen = internalFrame.isShowing() ? internalFrame.getLocationOnScreen() : null;
        DesktopWindowFrame old = internalFrame;
        internalFrame = null;
        old.setContentPane(new JPanel());
        old.dispose();
        Container parent = old.getParent();
        if (parent != null)
        {
            parent.remove(old);
            parent.repaint();
        }
        createFrame(null, null);
        // Only without earlier floating bounds does the frame take the docked size and screen
        // place; otherwise createFrame has applied them.
        if (frameBounds == null)
        {
            frame.setSize(internalBounds.width, internalBounds.height);
            if (onScreen != null)
                frame.setLocation(onScreen);
        }
        refreshWindow();
        frame.setVisible(true);
    }

    public void convertToWindow()
    {
        undock();
    }

    public void convertToInternal()
    {
        dock();
    }

    /** Lays the window out again after it moved to another host. */
    protected void refreshWindow()
    {
        updateToolBarLayout();
        onFrameModeChanged();
        windowPanel.revalidate();
        windowPanel.repaint();
        windowTracker.refresh(this);
    }

    /** Sets where the tool bar of docked windows goes, and relays all out. */
    public static void setDesktopMode(ToolBarLayout mode)
    {
        desktopMode = mode;
        relayoutAll();
    }

    /** Sets where the tool bar of floating windows goes, and relays all out. */
    public static void setFrameMode(ToolBarLayout mode)
    {
        frameMode = mode;
        relayoutAll();
    }

    private static void relayoutAll()
    {
        // Iterates a copy, so hooks that open or close windows don't disturb the loop.
        BaseWindow[] all = (BaseWindow[]) openWindows.toArray(new BaseWindow[openWindows.size()]);
        for (int i = 0; i < all.length; i++)
        {
            all[i].updateToolBarLayout();
            all[i].onFrameModeChanged();
        }
    }

    /**
     * The look and feel changed (LookAndFeelRefresher2): its new key maps in every open window
     * get the Command twins of their Ctrl shortcuts again (AwtSwingUtils.fixMacKeyStrokes).
     */
    static void replaceBrokenShortcuts()
    {
        for (int i = 0; i < openWindows.size(); i++)
            replaceBrokenShortcuts(((BaseWindow) openWindows.get(i)).getWindowComponent());
    }

    private static void replaceBrokenShortcuts(Component c)
    {
        if (c instanceof JComponent)
            AwtSwingUtils.fixMacKeyStrokes((JComponent) c);
        // A menu's items are not among its components, so getMenuComponents is used to reach them.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
            replaceBrokenShortcuts(children[i]);
    }

    /** True when frame icons must be drawn for each screen's scale. */
    public static boolean supportsHiDPIIcons()
    {
        // Java 9 and later.
        return JavaVersion.getCurrent().getMajor() >= 9;
    }

    /** Draws the window's frame icon again for the screen it is on now. */
    public static void clearDPICaches(BaseWindow window)
    {
        Component c = window.getWindowComponent();
        // The host may now be on another screen; setting the icon again has it drawn for that
        // screen.
        window.graphicsConfiguration = c == null ? null : c.getGraphicsConfiguration();
        if (window.internalFrame != null)
            window.internalFrame.setFrameIcon(window.frameIcon);
    }

    // ------------------------------------------------------------------
    // Persistence

    /** True for windows whose state is kept in a record (see buildStateRecord). */
    public boolean supportsPersistence()
    {
        return false;
    }

    /** The window's state record, or null if it has none. */
    protected StringBuilder buildStateRecord()
    {
        return null;
    }

    /**
     * What a window is kept and listed by: its index among the open windows,
     * its display flags and its background.
     */
    public static class Settings
    {
        int index;
        private int displayFlags;
        private int backgroundIndex;

        public int getIndex()
        {
            return index;
        }

        public int getDisplayFlags()
        {
            return displayFlags;
        }

        public void setDisplayFlags(int flags)
        {
            displayFlags = flags;
        }

        public int getBackgroundIndex()
        {
            return backgroundIndex;
        }

        public void setBackgroundIndex(int index)
        {
            backgroundIndex = index;
        }
    }

    /** Tells the main window's list that a window's title or host changed. */
    static class WindowTracker
    {
        void refresh(BaseWindow window)
        {
            WindowManager manager = WindowManager.getInstance();
            // Closed windows, and windows not yet marked open, are not listed.
            if (manager != null && window.isOpen())
                manager.updateWindow(window.getFrameName(), window, window.getWindowSettings());
        }
    }

    /** Closes the window that owns a floating frame when the user closes the frame. */
    static class FrameCloser extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            for (int i = 0; i < openWindows.size(); i++)
            {
                BaseWindow w = (BaseWindow) openWindows.get(i);
                // A frame held by an open window is left to it; only a frame no open window holds
                // is disposed.
                if (w.frame == e.getWindow())
                    return;
            }
            e.getWindow().dispose();
        }
    }

    /** Docks a floating window, or floats a docked one. */
    static class DockToggle implements ActionListener
    {
        final BaseWindow window;

        DockToggle(BaseWindow window)
        {
            this.window = window;
        }

        public void actionPerformed(ActionEvent e)
        {
            // A floating window docks, a docked one floats; docking does nothing without the main
            // window.
            if (window.frame != null)
                window.dock();
            else
                window.undock();
        }
    }
}
