/*
 * Loads menu definitions from text files into a static list of titled groups, then turns them into
 * Swing menus. loadFromUrl reads an index file whose trimmed lines name files relative to the base
 * URL, and loadFromDirectory takes every entry of a directory. Both feed parseMenuFile, which tags
 * each group with the index the resolver returns for the file name. buildMenu later rebuilds a
 * JMenu from every stored group matching a requested index. The list is static and is only
 * appended to, so each load adds to what earlier loads stored.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

public final class MenuGroup {
    private static List menus = new ArrayList();
    private String title;
    /**
     * Index the resolver gave for the source file; a value of -1 makes buildMenu show the group
     * whatever group is requested.
     */
    private int group;
    private List items = new ArrayList();
    private static String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    private MenuGroup(String title, int group) {
        this.title = title;
        this.group = group;
    }

    public static void loadFromUrl(URL baseUrl, NameIndexResolver resolver) {
        String indexText = FileUtil.readUrl(baseUrl, CharsetUtil.getPreferredCharset());
        if (indexText == null) {
            return;
        }
        String[] lines = indexText.split("\n");
        for (String line : lines) {
            String trimmed = line.trim();
            URL entryUrl;
            // A line that cannot form a URL against baseUrl is skipped, and the rest of the index
            // is still read.
            try {
                entryUrl = new URL(baseUrl, trimmed);
            } catch (MalformedURLException e) {
                continue;
            }
            parseMenuFile(entryUrl, trimmed, resolver);
        }
    }

    public static void loadFromDirectory(File dir, NameIndexResolver resolver) {
        if (!FileCheck.isRealDirectory(dir)) {
            return;
        }
        // dir.list() returns null on an I/O error, which is then treated like an empty directory.
        String[] files = dir.list();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            URL entryUrl = FileUtil.toUrl(new File(dir, files[i]));
            if (entryUrl != null) {
                parseMenuFile(entryUrl, files[i], resolver);
            }
        }
    }

    /**
     * A line starting with ! opens a group titled by the rest of the line. A line starting with #
     * adds a command to the current group; # lines before any ! are ignored. After a command
     * title, lines are skipped until one starts with strings[1], and the lines after it, up to one
     * starting with strings[0], become the command body. So the lines !Tools, #Run, start marker,
     * a, b, end marker give group Tools with a command Run holding a and b. Without an end marker,
     * the body runs to the end of the file.
     */
    private static void parseMenuFile(URL fileUrl, String fileName, NameIndexResolver resolver) {
        String content = FileUtil.readUrl(fileUrl, CharsetUtil.getPreferredCharset());
        if (content == null) {
            return;
        }
        String[] lines = content.split("\n");
        int groupIndex = resolver.lookupIndex(fileName);
        MenuGroup currentGroup = null;
        MenuCommand currentMenu = null;
        int idx = 0;
        while (idx < lines.length) {
            String line = lines[idx++];
            if (line.length() == 0) {
                continue;
            }
            char firstChar = line.charAt(0);
            if (firstChar == '!') {
                String groupTitle = line.substring(1, line.length()).trim();
                // An empty title becomes a single space, for groups here and likewise for commands
                // below.
                if (groupTitle.length() == 0) {
                    groupTitle = " ";
                }
                currentGroup = new MenuGroup(groupTitle, groupIndex);
                menus.add(currentGroup);
                currentMenu = null;
            } else if (firstChar == '#' && currentGroup != null) {
                currentMenu = new MenuCommand();
                currentMenu.lines = new ArrayList();
                currentGroup.items.add(currentMenu);
                String itemTitle = line.substring(1, line.length()).trim();
                currentMenu.name = itemTitle;
                if (currentMenu.name.length() == 0) {
                    currentMenu.name = " ";
                }
                int phase = 0;
                // This inner loop advances the shared idx, so every line it reads is never seen by
                // the outer loop, including any ! or # line before the start marker. Body lines
                // are stored as read, untrimmed, and the end marker line itself is dropped.
                while (idx < lines.length) {
                    String cmdLine = lines[idx++];
                    if (phase == 0) {
                        if (cmdLine.startsWith(strings[1])) {
                            phase = 1;
                        }
                    } else if (cmdLine.startsWith(strings[0])) {
                        break;
                    } else {
                        currentMenu.lines.add(cmdLine);
                    }
                }
            }
        }
    }

    /**
     * Detaches listener from the existing items before removing them. It then adds one submenu per
     * stored group whose index is -1 or equals group, in load order, with one ListMenuItem per
     * command that carries the command's body lines in items.
     */
    public static void buildMenu(JMenu parentMenu, int group, ActionListener listener) {
        AwtSwingUtils.removeListenerRecursive((JComponent) parentMenu, listener);
        parentMenu.removeAll();
        for (int i = 0; i < menus.size(); i++) {
            MenuGroup menuGroup = (MenuGroup) menus.get(i);
            if (menuGroup.group == -1 || menuGroup.group == group) {
                JMenu subMenu = new JMenu(menuGroup.title, true);
                parentMenu.add(subMenu);
                for (int j = 0; j < menuGroup.items.size(); j++) {
                    MenuCommand item = (MenuCommand) menuGroup.items.get(j);
                    ListMenuItem menuItem = new ListMenuItem(item.name);
                    menuItem.items = item.lines;
                    menuItem.addActionListener(listener);
                    subMenu.add(menuItem);
                }
            }
        }
    }

    /**
     * Only a one-character input gets an extra XOR with 0x35; other inputs come back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= (char) 0x35;
        }
        return c;
    }

    /**
     * XORs each char in place with 13, 80, 2, 81 or 53, picked by index modulo 5, and returns the
     * interned result.
     */
    private static String decodeString(char[] e) {
        for (int i = 0, n = e.length, k1, s1; i < n; i++) {
            switch (i % 5) {
            case  0: k1 = 13; break;
            case  1: k1 = 80; break;
            case  2: k1 = 2;  break;
            case  3: k1 = 81; break;
            default: k1 = 53;
            }
            s1 = e[i] ^ k1;
            e[i] = (char) s1;
        }
        return new String(e).intern();
    }
}
