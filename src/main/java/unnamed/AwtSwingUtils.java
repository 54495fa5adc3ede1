/*
 * Static helpers for AWT and Swing code. They cover finding a component's frame, dialog or window,
 * and removing action listeners from menu and toolbar trees. Others select buttons in groups, set
 * text rendering hints, pick screens and usable areas on multi-monitor setups, and wire undo and
 * redo into text fields. A few adjust key bindings on macOS and read or build mouse-wheel events
 * through reflection. The static initializer resolves the optional reflective fields, methods and
 * a constructor once; later methods test those handles for null and fall back to plain defaults.
 * Shared mutable state is a fallback frame, a scale cache per GraphicsConfiguration, a
 * blank-cursor cache per Toolkit and a lazily measured caret blink rate, all in unsynchronized
 * static fields.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class AwtSwingUtils
{
    /**
     * Fallback returned by getAncestorWindowOrDefault when no visible frame or dialog is found;
     * null until setDefaultFrame is called.
     */
    private static Frame defaultFrame;
    /**
     * Maps a GraphicsConfiguration to its computed GridPosition scale info; filled lazily by
     * getScaleInfoFor and overwritten by hasScaleChanged.
     */
    private static Map configCache;
    /**
     * Value of a RenderingHints static field looked up by name at class load; stays null when the
     * field is absent, and applyTextHints treats it as one more "antialiasing off" value.
     */
    private static Object textAntialiasOffValue;
    /**
     * True only on Windows when the running version reports major 6, second number 0 and third
     * number at least 10; bringWindowsToFront does nothing otherwise.
     */
    private static boolean fixAlwaysOnTop;
    /**
     * -1 marks "not measured yet"; getCaretBlinkRate replaces it with the first measured value.
     */
    private static int caretBlinkRate;
    /**
     * When true, removeMenuListenerRecursive also empties every container it visits after removing
     * the listener.
     */
    private static boolean clearContainersOnRemove;
    public final static int menuShortcutMask;
    /**
     * The menu shortcut modifier combined with the shift bit (0x1, InputEvent.SHIFT_MASK).
     */
    public final static int shiftMenuShortcutMask;
    private static final double ratio = 0.4;
    private static final long delayMillis = 500L;
    /**
     * listenerInterface is assigned last in initReflection, so a non-null value here means the
     * class, add and remove handles below were all found.
     */
    private static Class listenerInterface;
    static Class listenerClass;
    static Method listenerGetMethod;
    private static Method addListenerMethod;
    private static Method removeListenerMethod;
    /**
     * Captured once at class load from the macOS check and returned unchanged by usesPlatformFlag.
     */
    private static boolean usesFlag;
    /**
     * One blank cursor image per Toolkit, created on first request by getBlankCursorImage.
     */
    private static Map blankCursorCache;
    /**
     * Reflective handles into MouseWheelEvent; each stays null when the member does not exist, and
     * the matching accessor then returns 0 or uses the older constructor.
     */
    private static Method getPreciseRotationMethod;
    private static Method getScrollAmountMethod;
    private static Method getWheelRotationMethod;
    private static Constructor wheelEventConstructor;
    /**
     * Entries are read by fixed index across the class, so reordering the array changes which name
     * or key each method uses. The array must stay declared above the static block, because
     * initReflection, run during class initialization, reads it.
     */
    private static String[] encodedStrings = { decodeToString(toXorChars("")), decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")),
            decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")),
            decodeToString(toXorChars("")), decodeToString(toXorChars("")) };
    
    static {
        // Class initialization: caches and flags are set up and every reflective lookup is done
        // here once, so later calls only test the results for null.
        AwtSwingUtils.configCache = new HashMap();
        // Reads the static value of the field found by name; if the field is missing,
        // textAntialiasOffValue stays null and only the standard off and default values are
        // treated as "off".
        final Field field = ClassLoaderUtil.findField(RenderingHints.class, decodeToString(toXorChars("")), null);
        if (field != null) {
            AwtSwingUtils.textAntialiasOffValue = ClassLoaderUtil.getFieldValue(field, null, null);
        }
        if (OsDetector.isWindows()) {
            final JavaVersion version = JavaVersion.getCurrent();
            if (version.getMajor() == 6 && version.getNumber(1) == 0 && version.getNumber(2) >= 10) {
                AwtSwingUtils.fixAlwaysOnTop = true;
            }
        }
        AwtSwingUtils.caretBlinkRate = -1;
        // The empty default keeps startsWith from being called on null when the property is unset.
        AwtSwingUtils.clearContainersOnRemove = System.getProperties().getProperty(decodeToString(toXorChars("")), "").startsWith(decodeToString(toXorChars("")));
        menuShortcutMask = getToolkit().getMenuShortcutKeyMask();
        shiftMenuShortcutMask = (AwtSwingUtils.menuShortcutMask | 0x1);
        // The listener reflection is attempted only on macOS; elsewhere listenerInterface stays
        // null and createListenerProxy returns null.
        if (OsDetector.isMac()) {
            initReflection();
        }
        AwtSwingUtils.usesFlag = OsDetector.isMac();
        AwtSwingUtils.blankCursorCache = new HashMap();
        AwtSwingUtils.getPreciseRotationMethod = ClassLoaderUtil.findMethod(MouseWheelEvent.class, decodeToString(toXorChars("")), null, new Class[0]);
        AwtSwingUtils.getScrollAmountMethod = ClassLoaderUtil.findMethod(MouseWheelEvent.class, decodeToString(toXorChars("")), null, new Class[0]);
        AwtSwingUtils.getWheelRotationMethod = ClassLoaderUtil.findMethod(MouseWheelEvent.class, decodeToString(toXorChars("")), null, new Class[0]);
        // The 14-argument signature adds absolute coordinates and a double precise rotation to the
        // basic wheel-event constructor; createWheelEvent passes its arguments in this same order.
        AwtSwingUtils.wheelEventConstructor = ClassLoaderUtil.findConstructor(MouseWheelEvent.class, null, new Class[] { Component.class, Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Double.TYPE });
    }
    
    private AwtSwingUtils() {
    }
    
    /**
     * Passing null makes the fallback paths of getAncestorWindowOrDefault return null.
     */
    public static void setDefaultFrame(final Frame defaultFrame) {
        AwtSwingUtils.defaultFrame = defaultFrame;
    }
    
    /**
     * The panel is built without double buffering. Its minimum size is zero so layouts that honour
     * minimum sizes, such as a split pane, can shrink it completely.
     */
    public static JComponent createEmptyPanel() {
        final JPanel panel = new JPanel(false);
        panel.setMinimumSize(new Dimension(0, 0));
        return panel;
    }
    
    /**
     * Returns true only when both components are showing and the first component's pending dirty
     * region, mapped to screen coordinates, fully contains the rectangle given in the second
     * component's coordinates. Example: a dirty region (0,0,100,50) in a component at screen
     * (10,20) becomes (10,20,100,50). The rectangle (5,5,20,10) in a component at screen (30,30)
     * becomes (35,35,20,10), which lies inside, so the result is true.
     */
    public static boolean isAreaDirty(final JComponent component, final JComponent component2, final Rectangle rectangle) {
        // getLocationOnScreen throws IllegalComponentStateException for a component that is not
        // showing, so this check must come before it.
        if (!component.isShowing() || !component2.isShowing()) {
            return false;
        }
        final Rectangle dirtyRegion = RepaintManager.currentManager(component).getDirtyRegion(component);
        // Cheap size test first: a dirty region narrower or shorter than the rectangle can never
        // contain it, so the screen lookups are skipped.
        if (dirtyRegion.width < rectangle.width || dirtyRegion.height < rectangle.height) {
            return false;
        }
        final Point locationOnScreen = component.getLocationOnScreen();
        dirtyRegion.translate(locationOnScreen.x, locationOnScreen.y);
        // The rectangle is copied so the caller's instance is not translated.
        final Rectangle rectangle2 = new Rectangle(rectangle);
        final Point locationOnScreen2 = component2.getLocationOnScreen();
        rectangle2.translate(locationOnScreen2.x, locationOnScreen2.y);
        return dirtyRegion.contains(rectangle2);
    }
    
    /**
     * Sums the locations of the component and each ancestor, stopping after the first Window,
     * whose own location is in screen coordinates. Example: a button at (5,5) in a panel at
     * (10,20) in a window at (100,100) gives (115,125). Without an enclosing window, the sum runs
     * up to the root container.
     */
    public static Point getAbsoluteLocation(final Component component) {
        final Point point = new Point(0, 0);
        for (Component component3 = component; component3 != null; component3 = component3.getParent()) {
            final Point location = component3.getLocation();
            point.x += location.x;
            point.y += location.y;
            if (component3 instanceof Window) {
                break;
            }
        }
        return point;
    }
    
    /**
     * Follows owner links from the component's window until a Frame is reached, so a dialog owned
     * by a dialog owned by a frame yields that frame; returns null when there is no window or the
     * chain ends without a frame.
     */
    public static Frame getAncestorFrame(final Component component) {
        Window windowForComponent;
        if (component instanceof Window) {
            windowForComponent = (Window)component;
        }
        else {
            windowForComponent = SwingUtilities.windowForComponent(component);
        }
        if (windowForComponent == null) {
            return null;
        }
        while (!(windowForComponent instanceof Frame)) {
            final Window owner = windowForComponent.getOwner();
            if (owner == null) {
                return null;
            }
            windowForComponent = owner;
        }
        return (Frame)windowForComponent;
    }
    
    /**
     * Returns the nearest window in the owner chain that is both a Frame or Dialog and visible, or
     * the default frame when there is no window or the chain runs out.
     */
    public static Window getAncestorWindowOrDefault(final Component component) {
        Window window;
        if (component instanceof Window) {
            window = (Window)component;
        }
        else {
            window = SwingUtilities.windowForComponent(component);
        }
        if (window == null) {
            return AwtSwingUtils.defaultFrame;
        }
        // Walk up to the nearest visible frame or dialog
        while ((!(window instanceof Frame) && !(window instanceof Dialog)) || !window.isVisible()) {
            final Window owner = window.getOwner();
            if (owner == null) {
                return AwtSwingUtils.defaultFrame;
            }
            window = owner;
        }
        if (window instanceof Frame || window instanceof Dialog) {
            return window;
        }
        return AwtSwingUtils.defaultFrame;
    }
    
    /**
     * Visibility is set before the enabled state, both to the same flag.
     */
    public static void setEnabledAndVisible(final Component component, final boolean b) {
        component.setVisible(b);
        component.setEnabled(b);
    }
    
    /**
     * Each list element must be a JComponent, or the cast throws ClassCastException; each is
     * handed to removeListenerRecursive.
     */
    public static void removeComponentListeners(final List list, final ActionListener actionListener) {
        for (int i = 0; i < list.size(); ++i) {
            removeListenerRecursive((JComponent) list.get(i), actionListener);
        }
    }
    
    /**
     * Removes the listener from the component if it is a button, then descends only into toolbar
     * children, menu-bar menus and menu items; children of other container types are not visited.
     * A JMenu is itself a button, so it loses the listener before its items are visited.
     */
    public static void removeListenerRecursive(final JComponent component, final ActionListener actionListener) {
        if (component instanceof AbstractButton) {
            ((AbstractButton)component).removeActionListener(actionListener);
        }
        if (component instanceof JToolBar) {
            for (int componentCount = component.getComponentCount(), i = 0; i < componentCount; ++i) {
                final Component component2 = component.getComponent(i);
                if (component2 instanceof JComponent) {
                    removeListenerRecursive((JComponent)component2, actionListener);
                }
            }
        }
        else if (component instanceof JMenuBar) {
            final JMenuBar jMenuBar = (JMenuBar)component;
            for (int menuCount = jMenuBar.getMenuCount(), j = 0; j < menuCount; ++j) {
                // getMenu can return null for a non-menu child; the recursive call then matches
                // none of the instanceof tests and does nothing.
                removeListenerRecursive(jMenuBar.getMenu(j), actionListener);
            }
        }
        else if (component instanceof JMenu) {
            final JMenu jMenu = (JMenu)component;
            for (int menuComponentCount = jMenu.getMenuComponentCount(), k = 0; k < menuComponentCount; ++k) {
                final Component menuComponent = jMenu.getMenuComponent(k);
                if (menuComponent instanceof JComponent) {
                    removeListenerRecursive((JComponent)menuComponent, actionListener);
                }
            }
        }
    }
    
    /**
     * Each list element must be a MenuElement; each is handed to removeMenuListenerRecursive.
     */
    public static void removeMenuElementListeners(final List list, final ActionListener actionListener) {
        for (int i = 0; i < list.size(); ++i) {
            removeMenuListenerRecursive((MenuElement) list.get(i), actionListener);
        }
    }
    
    /**
     * Works in post-order: all sub-elements are handled before the element's own component, so the
     * optional removeAll below runs only after the children have had the listener removed.
     */
    public static void removeMenuListenerRecursive(final MenuElement menuElement, final ActionListener actionListener) {
        if (menuElement == null) {
            return;
        }
        final MenuElement[] subElements = menuElement.getSubElements();
        for (int i = 0; i < subElements.length; ++i) {
            removeMenuListenerRecursive(subElements[i], actionListener);
        }
        final Component component = menuElement.getComponent();
        if (component instanceof AbstractButton) {
            ((AbstractButton)component).removeActionListener(actionListener);
        }
        if (AwtSwingUtils.clearContainersOnRemove && component instanceof Container) {
            ((Container)component).removeAll();
        }
    }
    
    /**
     * Finds the first button whose text equals the argument. It selects that button if it is not
     * already selected and stops at that match either way, so later buttons with the same text are
     * never considered. A null argument never matches because equals is called on the button's
     * text.
     */
    public static void selectButtonByText(final ButtonGroup buttonGroup, final String anObject) {
        final Enumeration<AbstractButton> elements = (Enumeration<AbstractButton>)buttonGroup.getElements();
        while (elements.hasMoreElements()) {
            final AbstractButton abstractButton = elements.nextElement();
            if (abstractButton.getText().equals(anObject)) {
                if (!abstractButton.isSelected()) {
                    abstractButton.setSelected(true);
                    return;
                }
                break;
            }
        }
    }
    
    /**
     * Unlike selectButtonByText, the first button whose name matches is selected even when it
     * already is, and the search stops there.
     */
    public static void selectButtonByName(final ButtonGroup buttonGroup, final String anObject) {
        final Enumeration<AbstractButton> elements = (Enumeration<AbstractButton>)buttonGroup.getElements();
        while (elements.hasMoreElements()) {
            final AbstractButton abstractButton = elements.nextElement();
            if (abstractButton.getName().equals(anObject)) {
                abstractButton.setSelected(true);
                return;
            }
        }
    }
    
    public static void setGroupEnabled(final ButtonGroup buttonGroup, final boolean enabled) {
        final Enumeration<AbstractButton> elements = (Enumeration<AbstractButton>)buttonGroup.getElements();
        while (elements.hasMoreElements()) {
            elements.nextElement().setEnabled(enabled);
        }
    }
    
    /**
     * Measured once from the caret of a freshly built text field, then served from the field; a
     * measured rate of 0 is cached too, since only negative values trigger a new measurement.
     */
    public static int getCaretBlinkRate() {
        if (AwtSwingUtils.caretBlinkRate >= 0) {
            return AwtSwingUtils.caretBlinkRate;
        }
        AwtSwingUtils.caretBlinkRate = new NamedTextField(AwtSwingUtils.encodedStrings[1]).getCaret().getBlinkRate();
        return AwtSwingUtils.caretBlinkRate;
    }
    
    /**
     * Pure stroke control is always set. With the flag false, text antialiasing is forced off.
     * With it true, the desktop hints under a toolkit property are copied in whole, but only when
     * their text-antialias value is present and not an "off" or "default" value; otherwise
     * antialiasing is simply switched on.
     */
    public static void applyTextHints(final Toolkit toolkit, final Graphics2D graphics2D, final boolean b) {
        graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        if (!b) {
            graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            return;
        }
        final Object desktopProperty = toolkit.getDesktopProperty(AwtSwingUtils.encodedStrings[0]);
        // The instanceof test also rejects null, so a missing desktop property falls through to
        // forcing antialiasing on.
        if (desktopProperty != null && desktopProperty instanceof RenderingHints) {
            final RenderingHints o = (RenderingHints)desktopProperty;
            final Object value = o.get(RenderingHints.KEY_TEXT_ANTIALIASING);
            if (value != null && value != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF && value != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT && value != AwtSwingUtils.textAntialiasOffValue) {
                graphics2D.addRenderingHints(o);
                return;
            }
        }
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
    
    /**
     * Builds the metrics on a throwaway 10x10 compatible image, with the same text hints
     * applyTextHints would give a real Graphics, so measurements use the same antialiasing choice
     * as drawing. The speed rendering hint and disabled fractional metrics are applied after those
     * hints and override any values they set.
     */
    public static FontMetrics getFontMetricsWithHints(final Toolkit toolkit, final GraphicsConfiguration graphicsConfiguration, final Font font, final boolean b) {
        final Graphics2D graphics = graphicsConfiguration.createCompatibleImage(10, 10).createGraphics();
        applyTextHints(toolkit, graphics, b);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        final FontMetrics fontMetrics = graphics.getFontMetrics(font);
        graphics.dispose();
        return fontMetrics;
    }
    
    /**
     * True when the system property is unset or equals one specific value.
     */
    public static boolean isDefaultPropertyValue() {
        final String property = System.getProperties().getProperty(AwtSwingUtils.encodedStrings[9]);
        return property == null || property.equals(AwtSwingUtils.encodedStrings[10]);
    }
    
    /**
     * Repaints each frame and the windows it owns directly; windows owned by those owned windows
     * are not reached by this loop.
     */
    public static void repaintAllWindows() {
        for (final Frame frame : Frame.getFrames()) {
            frame.repaint();
            for (final Window window : frame.getOwnedWindows()) {
                window.repaint();
            }
        }
    }
    
    /**
     * Only when the version flag is set: every frame not already always-on-top is switched on and
     * straight back off, leaving its final state unchanged. The given window is brought to the
     * front only if at least one frame was toggled and the window is not null.
     */
    public static void bringWindowsToFront(final Window window) {
        if (!AwtSwingUtils.fixAlwaysOnTop) {
            return;
        }
        boolean b = false;
        for (final Frame frame : Frame.getFrames()) {
            if (!frame.isAlwaysOnTop()) {
                b = true;
                frame.setAlwaysOnTop(true);
                frame.setAlwaysOnTop(false);
            }
        }
        if (b && window != null) {
            window.toFront();
        }
    }
    
    /**
     * For every String key containing a fixed substring whose current value is not null, the UI
     * default is replaced by a fixed five-element list of two floats and three ColorUIResources.
     */
    public static void resetUiDefaults() {
        final UIDefaults uiDefaults = UIManager.getDefaults();
        final List asList = Arrays.asList(new Object[] { 0.0f, 0.0f, new ColorUIResource(15658734), new ColorUIResource(15658734), new ColorUIResource(15658734) });
        final Enumeration<Object> keys = uiDefaults.keys();
        while (keys.hasMoreElements()) {
            final Object nextElement = keys.nextElement();
            Object value = null;
            // Some UI defaults build their value on demand and may throw here; such keys are
            // treated as having no value and skipped.
            try {
                value = uiDefaults.get(nextElement);
            }
            catch (NullPointerException ex2) {}
            catch (IllegalArgumentException ex) {}
            if (value != null) {
                if (!(nextElement instanceof String)) {
                    continue;
                }
                final String s = (String)nextElement;
                if (s.indexOf(AwtSwingUtils.encodedStrings[14]) < 0) {
                    continue;
                }
                // An empty list is stored first so the second put always differs from the stored
                // value. A property change event therefore fires even if the key already held an
                // equal list.
                UIManager.put(nextElement, new ArrayList());
                UIManager.put(nextElement, asList);
            }
        }
    }
    
    /**
     * Only BasicSplitPaneUI is supported. A no-argument declared method, found by name, is made
     * accessible and invoked on the UI; any missing method, access failure or non-Boolean result
     * yields false.
     */
    public static boolean isSplitPaneContinuous(final JSplitPane splitPane) {
        final SplitPaneUI ui = splitPane.getUI();
        if (!(ui instanceof BasicSplitPaneUI)) {
            return false;
        }
        final Method method = ClassLoaderUtil.findDeclaredMethod(BasicSplitPaneUI.class, AwtSwingUtils.encodedStrings[11], null, new Class[0]);
        if (method == null || !AccessChecker.makeAccessible(method)) {
            return false;
        }
        final Object result = ClassLoaderUtil.invoke(method, ui, null, new Object[0]);
        if (!(result instanceof Boolean)) {
            return false;
        }
        return (Boolean)result;
    }
    
    /**
     * Both scale getters share the cached GridPosition for the configuration, so the first call
     * computes the info and later calls reuse it.
     */
    public static int getScaleX(final GraphicsConfiguration graphicsConfiguration) {
        return GridPosition.getScaleX(getScaleInfoFor(graphicsConfiguration));
    }
    
    public static int getScaleY(final GraphicsConfiguration graphicsConfiguration) {
        return GridPosition.getScaleY(getScaleInfoFor(graphicsConfiguration));
    }
    
    /**
     * On a cache miss the info is computed and stored, so the reflective or desktop-property
     * lookup runs once per configuration until hasScaleChanged replaces the entry.
     */
    private static GridPosition getScaleInfoFor(final GraphicsConfiguration graphicsConfiguration) {
        final GridPosition gridPosition = (GridPosition)AwtSwingUtils.configCache.get(graphicsConfiguration);
        if (gridPosition != null) {
            return gridPosition;
        }
        final GridPosition scaleInfo = computeScaleInfo(graphicsConfiguration);
        AwtSwingUtils.configCache.put(graphicsConfiguration, scaleInfo);
        return scaleInfo;
    }
    
    /**
     * Starts from scale 1 on both axes. On versions newer than a reference version, X comes from
     * an integer field read by name from the graphics device, and Y stays 1. On macOS with major
     * version 6, a desktop property sets X, and Y is copied from X.
     */
    private static GridPosition computeScaleInfo(final GraphicsConfiguration graphicsConfiguration) {
        final GridPosition gridPosition = new GridPosition(null);
        GridPosition.setScaleX(gridPosition, 1);
        GridPosition.setScaleY(gridPosition, 1);
        final JavaVersion javaVersion = new JavaVersion(AwtSwingUtils.encodedStrings[17]);
        final JavaVersion currentVersion = JavaVersion.getCurrent();
        if (currentVersion.compareVersions(javaVersion) > 0) {
            final GraphicsDevice device = graphicsConfiguration.getDevice();
            final Field scaleField = ClassLoaderUtil.findField(device.getClass(), AwtSwingUtils.encodedStrings[16], null);
            if (scaleField != null && AccessChecker.makeAccessible(scaleField)) {
                final Object value = ClassLoaderUtil.getFieldValue(scaleField, device, null);
                if (value instanceof Integer) {
                    GridPosition.setScaleX(gridPosition, (Integer)value);
                }
            }
        }
        else if (OsDetector.isMac() && currentVersion.getMajor() == 6) {
            Object desktopProperty;
            // Type 0 is GraphicsDevice.TYPE_RASTER_SCREEN. For a screen, a temporary window on
            // that configuration supplies the toolkit and is disposed right after the read; other
            // device types use the default toolkit.
            if (graphicsConfiguration.getDevice().getType() == 0) {
                final Window window = new Window(null, graphicsConfiguration);
                desktopProperty = window.getToolkit().getDesktopProperty(AwtSwingUtils.encodedStrings[15]);
                window.dispose();
            }
            else {
                desktopProperty = Toolkit.getDefaultToolkit().getDesktopProperty(AwtSwingUtils.encodedStrings[15]);
            }
            // Float, Double and numeric String values are truncated toward zero, so 2.0 gives 2
            // and 1.5 gives 1. An unparsable string leaves X at 1, and other types leave it
            // unchanged.
            if (desktopProperty != null) {
                if (desktopProperty instanceof Float) {
                    GridPosition.setScaleX(gridPosition, ((Float)desktopProperty).intValue());
                }
                else if (desktopProperty instanceof Double) {
                    GridPosition.setScaleX(gridPosition, ((Double)desktopProperty).intValue());
                }
                else if (desktopProperty instanceof String) {
                    try {
                        GridPosition.setScaleX(gridPosition, (int)Double.parseDouble((String)desktopProperty));
                    }
                    catch (NumberFormatException ex) {}
                }
                GridPosition.setScaleY(gridPosition, GridPosition.getScaleX(gridPosition));
            }
        }
        // Out-of-range values are reset to 1 rather than clamped to the nearest bound: 0 becomes
        // 1, 5 becomes 1, and 3 stays 3.
        if (GridPosition.getScaleX(gridPosition) < 1) {
            GridPosition.setScaleX(gridPosition, 1);
        }
        if (GridPosition.getScaleX(gridPosition) > 4) {
            GridPosition.setScaleX(gridPosition, 1);
        }
        if (GridPosition.getScaleY(gridPosition) < 1) {
            GridPosition.setScaleY(gridPosition, 1);
        }
        if (GridPosition.getScaleY(gridPosition) > 4) {
            GridPosition.setScaleY(gridPosition, 1);
        }
        return gridPosition;
    }
    
    /**
     * Recomputes the scale info and compares it with the cached entry through GridPosition.equals.
     * When they are equal it returns true and leaves the cache alone. Otherwise, including when
     * nothing was cached, it stores the fresh info and returns false.
     */
    public static boolean hasScaleChanged(final GraphicsConfiguration key) {
        final GridPosition gridPosition = (GridPosition)AwtSwingUtils.configCache.get(key);
        final GridPosition scaleInfo = computeScaleInfo(key);
        if (scaleInfo.equals(gridPosition)) {
            return true;
        }
        if (!scaleInfo.equals(gridPosition) && gridPosition != null) {
            AwtSwingUtils.configCache.remove(key);
        }
        AwtSwingUtils.configCache.put(key, scaleInfo);
        return false;
    }
    
    /**
     * Splits text into lines no wider than maxWidth, measured with the Graphics' current font.
     * Text that fits whole is returned as one line, and an empty string gives a single empty line.
     * Otherwise lines are filled greedily and broken at the last space reached while scanning.
     */
    public static List wrapText(final String s, final Graphics graphics, final int maxWidth) {
        final ArrayList list = new ArrayList<String>();
        final FontMetrics fontMetrics = graphics.getFontMetrics();
        if (fontMetrics.getStringBounds(s, graphics).getWidth() <= maxWidth) {
            list.add(s);
            return list;
        }
        int start = 0;
        final int length = s.length();
        // Example with room for 5 characters in "aaa bbb". The first scan finds a space at index 3
        // and stops once 6 characters no longer fit, giving the line "aaa". Start then skips the
        // space to 4. The next scan reaches the end of the string, so "bbb" becomes the second
        // line.
        while (start < length) {
            int spaceBreak = start;
            int fitEnd = start;
            int end;
            // fitEnd is the last end index whose prefix still fit. spaceBreak is the last index in
            // the scanned span holding a space, so a break leaves the space off the current line.
            for (end = start + 1; end < length && fontMetrics.getStringBounds(s, start, end, graphics).getWidth() <= maxWidth; ++end) {
                fitEnd = end;
                if (s.charAt(end) == ' ') {
                    spaceBreak = end;
                }
            }
            // When the scan ran to the end of the string, the whole remainder becomes the final
            // line.
            if (end == length) {
                spaceBreak = length;
            }
            if (spaceBreak > start) {
                list.add(s.substring(start, spaceBreak));
                start = spaceBreak;
            }
            else {
                // With no space and not even one character fitting, one character is still taken,
                // so start always advances and the loop ends.
                if (fitEnd == start) {
                    ++fitEnd;
                }
                list.add(s.substring(start, fitEnd));
                start = fitEnd;
            }
            // Leading spaces of the next line are skipped, so a run of spaces at a break produces
            // no blank line.
            while (start < length && s.charAt(start) == ' ') {
                ++start;
            }
        }
        return list;
    }
    
    /**
     * Width and height are maximised independently, possibly from different configurations. For
     * example, screens of 1920x1080 and 1280x1440 give 1920x1440; (0,0) results when there are no
     * configurations.
     */
    public static Dimension getMaxScreenSize() {
        final Dimension dimension = new Dimension(0, 0);
        for (final GraphicsDevice graphicsDevice : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            for (final GraphicsConfiguration graphicsConfiguration : graphicsDevice.getConfigurations()) {
                final Dimension size = graphicsConfiguration.getBounds().getSize();
                dimension.width = Math.max(dimension.width, size.width);
                dimension.height = Math.max(dimension.height, size.height);
            }
        }
        return dimension;
    }
    
    /**
     * First looks for default configurations whose bounds equal the rectangle exactly, then, only
     * if none matched, for any configuration of any device. In either pass more than one match is
     * treated as ambiguous and yields null, and no match at all yields null.
     */
    public static GraphicsConfiguration findConfigurationExactly(final Rectangle rectangle) {
        final GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        int matches = 0;
        GraphicsConfiguration graphicsConfiguration = null;
        for (final GraphicsDevice graphicsDevice : localGraphicsEnvironment.getScreenDevices()) {
            final GraphicsConfiguration defaultConfiguration = graphicsDevice.getDefaultConfiguration();
            if (defaultConfiguration.getBounds().equals(rectangle)) {
                graphicsConfiguration = defaultConfiguration;
                ++matches;
            }
        }
        if (matches > 1) {
            return null;
        }
        if (graphicsConfiguration != null) {
            return graphicsConfiguration;
        }
        int matches2 = 0;
        GraphicsConfiguration graphicsConfiguration2 = null;
        for (final GraphicsDevice graphicsDevice2 : localGraphicsEnvironment.getScreenDevices()) {
            for (final GraphicsConfiguration configuration : graphicsDevice2.getConfigurations()) {
                if (configuration.getBounds().equals(rectangle)) {
                    graphicsConfiguration2 = configuration;
                    ++matches2;
                }
            }
        }
        if (matches2 > 1) {
            return null;
        }
        return graphicsConfiguration2;
    }
    
    /**
     * Chooses the default configuration whose overlap with the rectangle has the largest area, and
     * only falls back to every configuration when no default one overlaps. The comparison is
     * strict, so the first candidate wins ties. Example: a 100x100 rectangle overlapping screen A
     * by 60x100 and screen B by 40x100 picks A.
     */
    public static GraphicsConfiguration findConfigurationIntersecting(final Rectangle rectangle) {
        final GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        int bestArea = 0;
        GraphicsConfiguration graphicsConfiguration = null;
        for (final GraphicsDevice graphicsDevice : localGraphicsEnvironment.getScreenDevices()) {
            final GraphicsConfiguration defaultConfiguration = graphicsDevice.getDefaultConfiguration();
            final Rectangle intersection = defaultConfiguration.getBounds().intersection(rectangle);
            // Non-overlapping bounds produce an intersection with non-positive width or height,
            // which is skipped.
            if (intersection.width > 0) {
                if (intersection.height <= 0) {
                    continue;
                }
                final int area = intersection.width * intersection.height;
                if (area <= bestArea) {
                    continue;
                }
                bestArea = area;
                graphicsConfiguration = defaultConfiguration;
            }
        }
        if (graphicsConfiguration != null) {
            return graphicsConfiguration;
        }
        for (final GraphicsDevice graphicsDevice2 : localGraphicsEnvironment.getScreenDevices()) {
            for (final GraphicsConfiguration configuration : graphicsDevice2.getConfigurations()) {
                final Rectangle intersection2 = configuration.getBounds().intersection(rectangle);
                if (intersection2.width > 0) {
                    if (intersection2.height <= 0) {
                        continue;
                    }
                    final int area2 = intersection2.width * intersection2.height;
                    if (area2 <= bestArea) {
                        continue;
                    }
                    bestArea = area2;
                    graphicsConfiguration = configuration;
                }
            }
        }
        return graphicsConfiguration;
    }
    
    /**
     * Compares the rectangle with each screen's usable bounds, which exclude insets such as task
     * bars. It returns the overlap whose shorter side is longest, with ties keeping the earlier
     * screen, and (0,0,0,0) if nothing overlaps. When the array is given, element 0 receives the
     * summed area of all overlaps.
     */
    public static Rectangle getVisibleScreenArea(final Rectangle rectangle, final int[] array) {
        final GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rectangle2 = new Rectangle(0, 0, 0, 0);
        int bestMinSide = 0;
        int totalArea = 0;
        for (final GraphicsDevice graphicsDevice : localGraphicsEnvironment.getScreenDevices()) {
            final Rectangle intersection = getUsableBounds(graphicsDevice.getDefaultConfiguration()).intersection(rectangle);
            if (intersection.width <= 0 || intersection.height <= 0) {
                continue;
            }
            totalArea += intersection.width * intersection.height;
            final int min = Math.min(intersection.width, intersection.height);
            // Example: overlaps of 300x50 and 100x100 have shorter sides 50 and 100, so the second
            // wins despite its smaller area. The total written to the array is 25000.
            if (min <= bestMinSide) {
                continue;
            }
            rectangle2 = intersection;
            bestMinSide = min;
        }
        if (array != null) {
            array[0] = totalArea;
        }
        return rectangle2;
    }
    
    /**
     * Keeps up to 1000 edits of the document currently installed. The undo and redo actions and
     * the mouse listener share the same manager, so they all act on one history.
     */
    public static void installUndoRedo(final JTextComponent component) {
        final UndoManager undoManager = new UndoManager();
        undoManager.setLimit(1000);
        component.getDocument().addUndoableEditListener(undoManager);
        component.getActionMap().put(AwtSwingUtils.encodedStrings[13], new UndoAction(component, undoManager));
        component.getActionMap().put(AwtSwingUtils.encodedStrings[12], new RedoAction(component, undoManager));
        component.addMouseListener(new UndoMouseListener(component, undoManager));
    }
    
    /**
     * Binds the two keystrokes, with the menu shortcut modifier, to the same action-map keys that
     * installUndoRedo fills; without those actions the bindings trigger nothing.
     */
    public static void bindUndoRedoKeys(final JTextComponent component) {
        component.getInputMap().put(KeyStroke.getKeyStroke(89, AwtSwingUtils.menuShortcutMask), AwtSwingUtils.encodedStrings[13]);
        component.getInputMap().put(KeyStroke.getKeyStroke(90, AwtSwingUtils.menuShortcutMask), AwtSwingUtils.encodedStrings[12]);
        fixMacKeyStrokes(component);
    }
    
    // Duplicates Ctrl key bindings as Meta (Command) bindings for non-native look and feels.
    public static void fixMacKeyStrokes(final JComponent component) {
        if (!OsDetector.isMac()) {
            return;
        }
        if (UIManager.getLookAndFeel().isNativeLookAndFeel()) {
            return;
        }
        // Input-map conditions 2, 0 and 1 are WHEN_IN_FOCUSED_WINDOW, WHEN_FOCUSED and
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT; each map's parent chain is changed as well.
        final int[] array = {2, 0, 1};
        for (int length = array.length, i = 0; i < length; ++i) {
            for (InputMap inputMap = component.getInputMap(array[i]); inputMap != null; inputMap = inputMap.getParent()) {
                final KeyStroke[] keys = inputMap.keys();
                if (keys != null) {
                    for (final KeyStroke keyStroke : keys) {
                        final int modifiers = keyStroke.getModifiers();
                        // Selects bindings that use Control (0x2 or 0x80) but not Meta (0x4 or
                        // 0x100). Example: Ctrl+C with modifiers 130 becomes 130-2+4=132, then
                        // 132-128+256=260, which is Meta in both old and new mask styles.
                        if (((modifiers & 0x2) != 0x0 || (modifiers & 0x80) != 0x0) && (modifiers & 0x4) == 0x0 && (modifiers & 0x100) == 0x0) {
                            final Object value = inputMap.get(keyStroke);
                            if (value != null) {
                                int newModifiers = modifiers;
                                if ((newModifiers & 0x2) != 0x0) {
                                    newModifiers = (newModifiers - 2 + 4);
                                }
                                if ((newModifiers & 0x80) != 0x0) {
                                    newModifiers = (newModifiers - 128 + 256);
                                }
                                final KeyStroke keyStroke2 = KeyStroke.getKeyStroke(keyStroke.getKeyCode(), newModifiers, keyStroke.isOnKeyRelease());
                                // An existing Meta binding for the same key is never overwritten.
                                if (inputMap.get(keyStroke2) == null) {
                                    inputMap.put(keyStroke2, value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    public static void addGlobalEventListener(final AWTEventListener awtEventListener, final long eventMask) {
        getToolkit().addAWTEventListener(awtEventListener, eventMask);
    }
    
    public static void removeGlobalEventListener(final AWTEventListener awtEventListener) {
        getToolkit().removeAWTEventListener(awtEventListener);
    }
    
    public static int getScreenResolution2() {
        return getToolkit().getScreenResolution();
    }
    
    /**
     * Shrinks the configuration's bounds by the screen insets. Example: bounds (0,0,1920,1080)
     * with a top inset of 25 and a bottom inset of 40 give (0,25,1920,1015). All four local names
     * refer to the same Rectangle, which is returned.
     */
    public static Rectangle getUsableBounds(final GraphicsConfiguration graphicsConfiguration) {
        final Rectangle bounds = graphicsConfiguration.getBounds();
        final Insets screenInsets = getToolkit().getScreenInsets(graphicsConfiguration);
        final Rectangle rectangle = bounds;
        rectangle.y += screenInsets.top;
        final Rectangle rectangle2 = bounds;
        rectangle2.height -= screenInsets.bottom + screenInsets.top;
        final Rectangle rectangle3 = bounds;
        rectangle3.x += screenInsets.left;
        final Rectangle rectangle4 = bounds;
        rectangle4.width -= screenInsets.right + screenInsets.left;
        return bounds;
    }
    
    /**
     * Only on macOS with major version 6 or lower. The listener is registered for mask 2,
     * AWTEvent.CONTAINER_EVENT_MASK.
     */
    public static void installGlobalListener() {
        if (!OsDetector.isMac()) {
            return;
        }
        if (JavaVersion.getCurrent().getMajor() > 6) {
            return;
        }
        addGlobalEventListener(new GlobalEventListener(), 2L);
    }
    
    static Toolkit getToolkit() {
        return Toolkit.getDefaultToolkit();
    }
    
    /**
     * Resolves the classes and methods in sequence and returns at the first one missing, leaving
     * every later handle null. The add and remove methods both take a JComponent plus the second
     * class found here.
     */
    private static void initReflection() {
        final Class ownerClass = ClassLoaderUtil.findClass(AwtSwingUtils.encodedStrings[2], null);
        if (ownerClass == null) {
            return;
        }
        final Class parameterClass = ClassLoaderUtil.findClass(AwtSwingUtils.encodedStrings[8], null);
        if (parameterClass == null) {
            return;
        }
        if ((AwtSwingUtils.listenerClass = ClassLoaderUtil.findClass(AwtSwingUtils.encodedStrings[6], null)) == null) {
            return;
        }
        if ((AwtSwingUtils.addListenerMethod = ClassLoaderUtil.findMethod(ownerClass, AwtSwingUtils.encodedStrings[4], null, new Class[] { JComponent.class, parameterClass })) == null) {
            return;
        }
        if ((AwtSwingUtils.listenerGetMethod = ClassLoaderUtil.findMethod(AwtSwingUtils.listenerClass, AwtSwingUtils.encodedStrings[7], null, new Class[0])) == null) {
            return;
        }
        if ((AwtSwingUtils.removeListenerMethod = ClassLoaderUtil.findMethod(ownerClass, AwtSwingUtils.encodedStrings[3], null, new Class[] { JComponent.class, parameterClass })) == null) {
            return;
        }
        AwtSwingUtils.listenerInterface = ClassLoaderUtil.findClass(AwtSwingUtils.encodedStrings[5], null);
    }
    
    /**
     * Returns null when the reflection did not complete. Otherwise it builds a proxy of the
     * resolved listener interface whose calls go to a handler wrapping the callback, and registers
     * it through the static add method with a null receiver. The returned object must be passed to
     * uninstallListener to remove it.
     */
    public static Object createListenerProxy(final JComponent component, final ListenerCallback listenerCallback) {
        if (AwtSwingUtils.listenerInterface == null) {
            return null;
        }
        final ListenerInvocationHandler listenerInvocationHandler = new ListenerInvocationHandler(new MetricsHolder(null), listenerCallback);
        Object newProxyInstance = null;
        try {
            newProxyInstance = Proxy.newProxyInstance(AwtSwingUtils.listenerInterface.getClassLoader(), new Class[] { AwtSwingUtils.listenerInterface }, listenerInvocationHandler);
        }
        catch (IllegalArgumentException ex) {}
        if (newProxyInstance != null) {
            ClassLoaderUtil.invoke(AwtSwingUtils.addListenerMethod, null, null, new Object[] { component, newProxyInstance });
        }
        return newProxyInstance;
    }
    
    /**
     * Does nothing for a null listener or when the reflection did not complete; otherwise the
     * static remove method is called with the component and listener.
     */
    public static void uninstallListener(final JComponent component, final Object o) {
        if (o == null || AwtSwingUtils.listenerInterface == null) {
            return;
        }
        ClassLoaderUtil.invoke(AwtSwingUtils.removeListenerMethod, null, null, new Object[] { component, o });
    }
    
    /**
     * Indices 0 to 3 are the forward, backward, up-cycle and down-cycle sets. An empty set, unlike
     * null, stops the container from inheriting keys from the focus manager, so no key moves
     * focus.
     */
    public static void clearFocusTraversalKeys(final Container container) {
        final Set emptySet = Collections.emptySet();
        container.setFocusTraversalKeys(0, emptySet);
        container.setFocusTraversalKeys(1, emptySet);
        container.setFocusTraversalKeys(2, emptySet);
        container.setFocusTraversalKeys(3, emptySet);
    }
    
    /**
     * After clearing, only Tab (key code 9, no modifier) moves focus forward and Shift+Tab
     * (modifier 1) moves it backward; the up- and down-cycle sets stay empty.
     */
    public static void setTabFocusKeys(final Container container) {
        clearFocusTraversalKeys(container);
        final HashSet<KeyStroke> forwardKeys = new HashSet<KeyStroke>();
        forwardKeys.add(KeyStroke.getKeyStroke(9, 0));
        container.setFocusTraversalKeys(0, forwardKeys);
        final HashSet<KeyStroke> backwardKeys = new HashSet<KeyStroke>();
        backwardKeys.add(KeyStroke.getKeyStroke(9, 1));
        container.setFocusTraversalKeys(1, backwardKeys);
    }
    
    public static boolean usesPlatformFlag() {
        return AwtSwingUtils.usesFlag;
    }
    
    /**
     * The image is created once per toolkit at its best cursor size near 8x8, in image type 6
     * (TYPE_4BYTE_ABGR), which has an alpha channel. It is filled with a fully transparent colour
     * and cached.
     */
    public static Image getBlankCursorImage(final Toolkit toolkit) {
        final Image image = (Image)AwtSwingUtils.blankCursorCache.get(toolkit);
        if (image != null) {
            return image;
        }
        final Dimension bestCursorSize = toolkit.getBestCursorSize(8, 8);
        final Image blankImage = new BufferedImage(bestCursorSize.width, bestCursorSize.height, 6);
        final Graphics2D graphics = (Graphics2D)blankImage.getGraphics();
        graphics.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
        graphics.fillRect(0, 0, bestCursorSize.width, bestCursorSize.height);
        graphics.dispose();
        AwtSwingUtils.blankCursorCache.put(toolkit, blankImage);
        return blankImage;
    }
    
    public static int getSourceVersion() {
        return 3;
    }
    
    /** Where on the screen a wheel event happened (for events passed on to another component). */
    public static int getXOnScreen(final MouseWheelEvent mouseWheelEvent) {
        return mouseWheelEvent.getXOnScreen();
    }

    public static int getYOnScreen(final MouseWheelEvent mouseWheelEvent) {
        return mouseWheelEvent.getYOnScreen();
    }

    /**
     * Uses the reflectively found method; 0.0 results when the method was not found or the call
     * returned anything other than a Double.
     */
    public static double getPreciseRotation(final MouseWheelEvent mouseWheelEvent) {
        if (AwtSwingUtils.getPreciseRotationMethod == null) {
            return 0.0;
        }
        final Object result = ClassLoaderUtil.invoke(AwtSwingUtils.getPreciseRotationMethod, mouseWheelEvent, null, new Object[0]);
        if (!(result instanceof Double)) {
            return 0.0;
        }
        return (Double)result;
    }
    
    /**
     * Returns 0 when the method was not found or the call did not return an Integer;
     * getWheelRotation below follows the same rule.
     */
    public static int getScrollAmount(final MouseWheelEvent mouseWheelEvent) {
        if (AwtSwingUtils.getScrollAmountMethod == null) {
            return 0;
        }
        final Object result = ClassLoaderUtil.invoke(AwtSwingUtils.getScrollAmountMethod, mouseWheelEvent, null, new Object[0]);
        if (!(result instanceof Integer)) {
            return 0;
        }
        return (Integer)result;
    }
    
    public static int getWheelRotation(final MouseWheelEvent mouseWheelEvent) {
        if (AwtSwingUtils.getWheelRotationMethod == null) {
            return 0;
        }
        final Object result = ClassLoaderUtil.invoke(AwtSwingUtils.getWheelRotationMethod, mouseWheelEvent, null, new Object[0]);
        if (!(result instanceof Integer)) {
            return 0;
        }
        return (Integer)result;
    }
    
    /**
     * Prefers the 14-argument constructor found at class load, which keeps the absolute
     * coordinates and precise rotation. If that constructor is missing or produces no
     * MouseWheelEvent, the 11-argument constructor is used, dropping xAbs, yAbs and
     * preciseWheelRotation.
     */
    public static MouseWheelEvent createWheelEvent(final Component component, final int id, final long when, final int modifiers, final int x, final int y, final int xAbs, final int yAbs, final int clickCount, final boolean popupTrigger, final int scrollType, final int scrollAmount, final int wheelRotation, final double preciseWheelRotation) {
        if (AwtSwingUtils.wheelEventConstructor != null) {
            final Object result = ClassLoaderUtil.newInstance(AwtSwingUtils.wheelEventConstructor, null,
                    new Object[] { component, Integer.valueOf(id), Long.valueOf(when), Integer.valueOf(modifiers),
                    Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(xAbs), Integer.valueOf(yAbs),
                    Integer.valueOf(clickCount), Boolean.valueOf(popupTrigger), Integer.valueOf(scrollType), Integer.valueOf(scrollAmount),
                    Integer.valueOf(wheelRotation), Double.valueOf(preciseWheelRotation) });
            if (result instanceof MouseWheelEvent) {
                return (MouseWheelEvent)result;
            }
        }
        return new MouseWheelEvent(component, id, when, modifiers, x, y, clickCount, popupTrigger, scrollType, scrollAmount, wheelRotation);
    }
    
    /**
     * Only a single-character array is changed, XOR-ed with 'B'; empty and longer arrays pass
     * through unchanged. decodeToString then alters the returned array in place.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 'B';
        }
        return charArray;
    }
    
    // Reverses the per-character XOR applied to the string constants.
    private static String decodeToString(final char[] array) {
        // The key cycles through five values by index modulo 5, so index 7 uses the third key. XOR
        // with the same key restores the original character, so one routine serves both
        // directions.
        for (int i = 0; i < array.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 66;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        // Interning makes equal results share one canonical String instance.
        return new String(array).intern();
    }
}
