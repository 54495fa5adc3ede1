package solsavo.viewer.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.ValueViewer;

/**
 * A viewer inside a viewer, showing the value selected in it. The
 * sub-viewers of a viewer are released together with it.
 */
public abstract class SubViewer {
    // viewer -> list of its sub-viewers (including those of linked viewers)
    private static Map subViewers = new HashMap();

    /**
     * Set to null by closed(), so a released sub-viewer no longer holds its owner.
     */
    private Viewer owner;

    protected SubViewer(Viewer owner) {
        this.owner = owner;
    }

    /** Creates a sub-viewer for <tt>owner</tt>. */
    public static SubViewer createSubViewer(Viewer owner, ViewerInitData initData) {
        // Every sub-viewer made here is a ValueViewer, whatever the init data.
        SubViewer s = new ValueViewer(owner, initData);
        synchronized (subViewers) {
            list(owner).add(s);
        }
        return s;
    }

    /**
     * Callers must hold the lock on subViewers. On first use an empty list is created and stored,
     * so later adds land in the map.
     */
    private static List list(Viewer v) {
        List l = (List) subViewers.get(v);
        if (l == null) {
            l = new ArrayList();
            subViewers.put(v, l);
        }
        return l;
    }

    /**
     * Makes the sub-viewers of <tt>child</tt>, a viewer that
     * <tt>parent</tt> shows inside itself, released with <tt>parent</tt>.
     */
    public static void linkSubViewers(Viewer parent, Viewer child) {
        // Afterwards child, parent and every viewer that shared child's list map to the very same
        // list object, which releaseAll matches by identity.
        synchronized (subViewers) {
            List l = (List) subViewers.remove(child);
            List p = list(parent);
            if (l != null) {
                p.addAll(l);
                // Re-points other viewers still holding child's old list, or releasing them would
                // miss the merged entries.
                for (Iterator it = subViewers.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    if (e.getValue() == l) {
                        e.setValue(p);
                    }
                }
            }
            // Stored even when child had no list, so sub-viewers created for child later go
            // straight into parent's list.
            subViewers.put(child, p);
        }
    }

    /** Closes all sub-viewers of <tt>v</tt>. */
    public static void releaseAll(Viewer v) {
        List l;
        synchronized (subViewers) {
            l = (List) subViewers.remove(v);
            if (l == null) {
                return;
            }
            // Drops every viewer sharing this list, compared by identity, so no mapping outlives
            // the release.
            for (Iterator it = subViewers.values().iterator(); it.hasNext();) {
                if (it.next() == l) {
                    it.remove();
                }
            }
            // Copied inside the lock, so closed() below runs without the lock held and on a list
            // no other call changes.
            l = new ArrayList(l);
        }
        for (Iterator it = l.iterator(); it.hasNext();) {
            ((SubViewer) it.next()).closed();
        }
    }

    /** Shows <tt>val</tt> (null for nothing) with a title and the expression that names it. */
    public abstract void setValue(Value val, DebugContext context, String title, String valueExpression,
                                  boolean changed);

    public abstract JComponent getComponent();

    /** Evaluates the shown value again. */
    public abstract void update();

    public abstract void update(DebugContext context);

    /** Called once the owner is released. */
    public void closed() {
        owner = null;
    }
}
