package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Tells parts of the program about two global changes: a new look and feel
 * (registered objects update themselves, attached components outside any
 * window are updated like windows are) and a new focus owner (subscribers
 * learn which component has the focus).
 */
public final class EventBus
{
    private static final List updatables = new ArrayList();
    private static final List panels = new ArrayList();
    private static final List subscribers = new ArrayList();
    /**
     * Read and set only under the class lock, in init().
     */
    private static boolean initialized;

    private EventBus()
    {
    }

    /** Starts listening to look-and-feel and focus changes; later calls do nothing. */
    public static synchronized void init()
    {
        // The check and the flag share the class lock, so the two watchers are added once; a
        // second pair would report each change twice.
        if (initialized)
            return;
        initialized = true;
        UIManager.addPropertyChangeListener(new LookAndFeelWatcher());
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .addPropertyChangeListener(new FocusWatcher());
    }

    /** Has the object update itself after a look-and-feel change. */
    public static synchronized void register(UiUpdatable u)
    {
        init();
        updatables.add(u);
    }

    public static void addListener(UiUpdatable u)
    {
        register(u);
    }

    /** Updates a component that lives outside the windows after a look-and-feel change. */
    public static synchronized void registerPanel(JComponent panel)
    {
        init();
        panels.add(panel);
    }

    public static void attach(JComponent panel)
    {
        registerPanel(panel);
    }

    /** Tells the subscriber of each new focus owner. */
    public static synchronized void subscribe(EventSubscriber s)
    {
        init();
        subscribers.add(s);
    }

    /**
     * Takes any object because it is removed from all three lists. An object not registered is
     * ignored, and one added twice loses only one entry per call.
     */
    public static synchronized void unsubscribe(Object s)
    {
        subscribers.remove(s);
        updatables.remove(s);
        panels.remove(s);
    }

    static void lookAndFeelChanged()
    {
        Object[] p;
        Object[] u;
        // The lists are copied under the lock and the callbacks run outside it, so a callback may
        // register or unsubscribe without disturbing the loop.
        synchronized (EventBus.class)
        {
            p = panels.toArray();
            u = updatables.toArray();
        }
        for (int i = 0; i < p.length; i++)
            SwingUtilities.updateComponentTreeUI((Component) p[i]);
        for (int i = 0; i < u.length; i++)
            ((UiUpdatable) u[i]).updateUI();
    }

    static void focusChanged(Component owner)
    {
        Object[] s;
        synchronized (EventBus.class)
        {
            s = subscribers.toArray();
        }
        for (int i = 0; i < s.length; i++)
            ((EventSubscriber) s[i]).focusChanged(owner);
    }

    static class LookAndFeelWatcher implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // Only an event whose new value is the installed look and feel counts, compared by
            // identity.
            if (e.getNewValue() == UIManager.getLookAndFeel())
                lookAndFeelChanged();
        }
    }

    /** Follows the focus manager's permanent focus owner (read through its getter). */
    static class FocusWatcher implements PropertyChangeListener
    {
        private Component owner;

        public void propertyChange(PropertyChangeEvent e)
        {
            // The owner is read from the manager, not from the event, so any property change of
            // the manager leads to this check.
            Component now = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
            // Repeated events for the same owner are dropped. A null owner is stored but not
            // reported, so focus coming back to the same component after a null is reported again.
            if (now == owner)
                return;
            owner = now;
            if (now != null)
                focusChanged(now);
        }
    }
}
