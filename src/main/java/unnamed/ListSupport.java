/*
 * A JMenu whose visibility and enabled state follow a flag mask, together with static helpers that
 * fill any JMenu or JPopupMenu from a mixed item array and then assign mnemonics. setCount
 * compares the mask it is given with this menu's flagMask and sets the hidden flag. isVisible,
 * isEnabled, getPreferredSize and setSelected all consult that flag, and applyFlags pushes one
 * mask to every Accelerated child of a menu or menu bar. addItems adds the items first, then
 * records every mnemonic already in use, and only then fills in the missing ones. The key lookup
 * methods match items by their EventSource user object.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/** A menu that hides and disables itself according to a flag mask, and that
  * assigns mnemonics to the items added to it. */
public class ListSupport extends JMenu implements Accelerated {
    /**
     * True when the last setCount mask shared no bit with flagMask; it forces isVisible and
     * isEnabled to false.
     */
    private boolean hidden;
    /**
     * Bits for which this menu is shown. The single-string constructor uses 0xffff, so any mask
     * with a bit in the low 16 keeps that menu visible.
     */
    private int flagMask;
    /**
     * Stderr messages: entries 1 and 0 wrap a label that got no mnemonic, and entry 2 reports an
     * unsupported container.
     */
    private static String[] messages = {decode(toXorChars("")),decode(toXorChars("")),decode(toXorChars(""))};
    
    public ListSupport(String s) {
        this(0xffff, s, '\0', null, false);
    }
    
    public ListSupport(int flagMask, String s, char c,
                          String tt, boolean tearOff,
                          Object[] items, ActionListener al) {
        this(flagMask, s, c, tt, tearOff);
        // A null array leaves the menu empty instead of failing inside addItems.
        if (items != null) {
            addItems(items, al);
        }
    }
    
    public ListSupport(int flagMask, String s, char c,
                          String tt, boolean tearOff,
                          Object item, ActionListener al) {
        this(flagMask, s, c, tt, tearOff);
        if (item != null) {
            addItem(item, al);
        }
    }
    
    public ListSupport(int flagMask, String s, char c,
                          String tt, boolean tearOff) {
        super(s, tearOff);
        this.flagMask = flagMask;
        // '\0' means no mnemonic is set.
        if (c != '\0') {
            setMnemonic(c);
        }
        if (tt != null) {
            setToolTipText(tt);
        }
    }
    
    public static void addItems(JComponent menu, Object[] items,
                                   ActionListener listener,
                                   boolean makeMnemonics) {
        // Set when any added item is left without a mnemonic; if it stays false, the assignment
        // phase below is skipped.
        boolean needsMnemonic = false;
        int i = 0;
        while (i < items.length) {
            if (items[i] == null) {
                menu.add(new JSeparator());
            }
            else if (items[i] instanceof JSeparator) {
                menu.add((JSeparator)items[i]);
            }
            else if (items[i] instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)items[i];
                // Submenus are added without the listener; plain items get it.
                if (listener != null && !(mi instanceof JMenu)) {
                    mi.addActionListener(listener);
                }
                menu.add(mi);
                if (mi.getMnemonic() == 0) {needsMnemonic = true;}
            }
            else if (items[i] instanceof String) {
                // A string holds '~'-separated labels, each optionally followed by an
                // accelerator key; '^', '%' and '!' before the key add the menu shortcut,
                // Alt and Shift modifiers, and an empty label adds a separator.
                String s = (String)items[i];
                // Each entry has the form label~key~, where the key field may be empty. Example:
                // "Open~^o~~~Quit~~" gives Open with shortcut+o, then a separator, then Quit with
                // no accelerator.
                int start = 0;
                int len = s.length();
                while (start < len) {
                    int end = s.indexOf('~',start);
                    if (end == -1) {end = len;}
                    String txt = s.substring(start,end);
                    // An empty label is the "~~" entry. Skipping two characters passes both
                    // tildes, and a separator is added.
                    if (txt.equals("")) {
                        start++; start++;
                        menu.add(new JSeparator());
                        continue;
                    }
                    // start now points at the key field that follows the label's '~'.
                    start = end + 1;
                    char accelerator = '\0';
                    int mask = 0;
                    // The prefixes are read in the order ^, %, ! and each must be followed by a
                    // key character within the string.
                    if (start < len && s.charAt(start) != '~') {
                        accelerator = s.charAt(start);
                        if (accelerator == '^') {
                            mask |= AwtSwingUtils.menuShortcutMask; start++;
                            accelerator = s.charAt(start);
                        }
                        if (accelerator == '%') {
                            mask |= InputEvent.ALT_MASK; start++;
                            accelerator = s.charAt(start);
                        }
                        if (accelerator == '!') {
                            mask |= InputEvent.SHIFT_MASK;
                            start++;
                            accelerator = s.charAt(start);
                        }
                        // Steps past the key character; the start++ at the end of the loop then
                        // steps past the closing '~'.
                        start++;
                    }
                    MaskedMenuItem mi = new MaskedMenuItem(txt);
                    if (accelerator != '\0') {
                        // '1' to '9' stand for F1 to F9, '0' for F11.
                        if (accelerator >= '1' && accelerator <= '9') {
                            // Example: '3' gives VK_F1 + 2, which is VK_F3.
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1 +
                                                                       (accelerator - '1'),
                                                                     mask));
                        }
                        else if (accelerator == '0') {
                            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11,
                                                                     mask));
                        }
                        else {
                            // The char widens to int, so getKeyStroke(int keyCode, int modifiers)
                            // is called and the character code is taken as a key code; this
                            // matches the VK_ constants for uppercase letters and digits.
                            mi.setAccelerator(KeyStroke.getKeyStroke(accelerator,
                                                                     mask));
                        }
                    }
                    mi.addActionListener(listener);
                    menu.add(mi);
                    if (mi.getMnemonic() == 0) {needsMnemonic = true;}
                    start++;
                }
            }
            i++;
        }
        
        // Indexed by character code; true means that letter, in either case, is already used as a
        // mnemonic. Mnemonics of 256 or more are not recorded.
        boolean[] availableMnemonics = new boolean[256];
        
        // Counts every item in the menu, including ones added by earlier calls, so their mnemonics
        // are kept and avoided.
        int icount = countItems(menu);
        for (i = 0; i < icount; i++) {
            Component item = itemAt(menu,i);
            if (item != null && item instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)item;
                int mnem = mi.getMnemonic();
                if (mnem < 256 && mnem != 0) {
                    markMnemonic(availableMnemonics,mnem);
                }
            }
        }
        
        if (makeMnemonics && needsMnemonic) {
            // Pass 0 tries only the uppercase letters of each label. Pass 1 tries uppercase and
            // then lowercase, so every item gets a chance at a capital before any falls back to a
            // lowercase letter. Example: for "Open" and "open", pass 0 gives the first item O; in
            // pass 1 the second item finds o taken in both cases and gets p.
            for (int pass = 0; pass < 2; pass++) {
                items:
                for (i = 0; i < icount; i++) {
                    Component item = itemAt(menu,i);
                    if (item != null && item instanceof JMenuItem) {
                        JMenuItem mi = (JMenuItem)item;
                        if (mi.getMnemonic() == 0) {
                            String txt = mi.getText();
                            int len = txt.length();
                            if (len != 0) {
                                for (int upper = 0; upper <= pass; upper++) {
                                    for (int j = 0; j < len; j++) {
                                        char c = txt.charAt(j);
                                        if ((('A' <= c && c <= 'Z') ||
                                             (upper == 1 &&
                                              'a' <= c && c <= 'z')) &&
                                            !availableMnemonics[c]) {
                                            mi.setMnemonic(c);
                                            markMnemonic(availableMnemonics,c);
                                            // Jumps to the next menu item as soon as one letter is
                                            // assigned.
                                            continue items;
                                        }
                                    }
                                }
                                // A label is reported only after both passes have failed for it.
                                if (pass == 1) {
                                    System.err.println(messages[1] + txt + messages[0]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * A JMenu counts via getItemCount and a JPopupMenu counts its child components. Any other
     * container is reported with a stack dump and treated as empty, so its items are added but get
     * no mnemonics.
     */
    private static int countItems(JComponent menu) {
        if (menu instanceof JMenu) {
            return ((JMenu)menu).getItemCount();
        }
        else if (menu instanceof JPopupMenu) {
            return menu.getComponentCount();
        }
        else {
            System.err.println(messages[2]);
            Thread.dumpStack();
            return 0;
        }
    }
    
    /**
     * For a JMenu, getItem returns null for entries that are not JMenuItems, such as separators,
     * so callers check for null.
     */
    private static Component itemAt(JComponent menu, int where) {
        if (menu instanceof JMenu) {
            return ((JMenu)menu).getItem(where);
        }
        return menu.getComponent(where);
    }
    
    /**
     * Marks both cases of a letter so that, for example, 'o' (111) also blocks 'O' (79).
     */
    private static void markMnemonic(boolean[] availableMnemonics, int c) {
        availableMnemonics[c] = true;
        if ('a' <= c && c <= 'z') {
            availableMnemonics[c + 'A' - 'a'] = true;
        }
        else if ('A' <= c && c <= 'Z') {
            availableMnemonics[c + 'a' - 'A'] = true;
        }
    }
    
    public static void addItems(JComponent menu, Object[] items,
                                   ActionListener listener) {
        addItems(menu, items, listener, true);
    }
    
    public static void initItems(JComponent menu, Object[] items,
                                   ActionListener listener) {
        // Same as the three-argument addItems.
        addItems(menu, items, listener, true);
    }
    
    public static void addItems(JComponent menu, List items,
                                   ActionListener listener) {
        addItems(menu, items.toArray(), listener, true);
    }
    
    public static void applyFlags(JMenu menu, int mask) {
        // Only Accelerated children are updated. The revalidate that follows lets layouts pick up
        // the zero size that hidden menus report.
        for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--) {
            Component item = menu.getMenuComponent(i);
            if (item instanceof Accelerated) {
                ((Accelerated)item).setCount(mask);
            }
        }
        menu.revalidate();
    }
    
    public static void applyFlags(JMenuBar bar, int mask) {
        for (int i = bar.getComponentCount() - 1; i >= 0; i--) {
            Component item = bar.getComponent(i);
            if (item instanceof Accelerated) {
                ((Accelerated)item).setCount(mask);
            }
        }
        bar.revalidate();
    }
    
    @Override
    public void setSelected(boolean b) {
        // Opening a hidden or disabled menu is refused, but deselection always goes through.
        if (!b || this.isEnabled()) {
            super.setSelected(b);
        }
    }
    
    @Override
    public Dimension getPreferredSize() {
        // A hidden menu reports zero size so that layouts give it no room.
        if (!isVisible()) {return new Dimension(0,0);}
        return super.getPreferredSize();
    }
    
    /**
     * Removes and returns the first item whose user object equals key, or returns null if none
     * matches.
     */
    public EventSource removeItem(Object key) {
        int icount = getItemCount();
        for (int i = 0; i < icount; i++) {
            JMenuItem item = getItem(i);
            if (item instanceof EventSource && EventSource.getUserObject((EventSource)item).equals(key))
            {
                this.remove(i);
                return (EventSource)item;
            }
        }
        return null;
    }
    
    public boolean containsItem(Object key) {
        int icount = getItemCount();
        for (int i = 0; i < icount; i++) {
            JMenuItem item = getItem(i);
            if (item instanceof EventSource && EventSource.getUserObject((EventSource)item).equals(key))
            {
                return true;
            }
        }
        return false;
    }
    
    public void setItemText(Object key, String label) {
        int icount = getItemCount();
        for (int i = 0; i < icount; i++) {
            JMenuItem item = getItem(i);
            if (item instanceof EventSource && EventSource.getUserObject((EventSource)item).equals(key))
            {
                ((EventSource)item).setText(label);
                // Ends the loop after the first match, so only one item is relabelled.
                i = icount + 1;
            }
        }
    }
    
    public void addItem(Object key, ActionListener listener) {
        // Mnemonics are assigned across the whole menu, not just to the new item.
        addItems(this, new Object[] {key}, listener, true);
    }
    
    public void addItem(Object key, ActionListener listener, boolean makeMnemonics)
    {
        addItems(this, new Object[] {key}, listener, makeMnemonics);
    }
    
    public void addItems(Object[] items, ActionListener listener) {
        addItems(this, items, listener, true);
    }
    
    public void setLevel(int count) {
        flagMask = count;
    }
    
    public int getLevel() {return flagMask;}
    
    public void setCount(int count) {
        // Example: with flagMask 0x6, count 0x4 shares bit 2 and the menu shows, while count 0x1
        // hides it.
        hidden = ((count & flagMask) == 0);
    }
    
    @Override
    public boolean isVisible() {return !hidden && super.isVisible();}
    
    @Override
    public boolean isEnabled() {return !hidden && super.isEnabled();}
    
    /**
     * Only one-character strings get this extra XOR with 8.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {ca[0] = (char)((int)ca[0]^8);}
        return ca;
    }
    
    /**
     * XORs each char with a key char cycling every five positions and interns the result.
     */
    private static String decode(char[] ca) {
        for (int i = 0, n = ca.length; i<n; i++) {
            ca[i] = (char)(ca[i]^("F273\b".substring(i%5,i%5+1)).charAt(0));
        }
        return String.copyValueOf(ca).intern();
    }
}
