package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import solsavo.Tool;
import solsavo.tool.Highlightable;
import solsavo.tool.ToolAction;

/**
 * Builds the parts of a window that belong to the plug-in tools: their tool
 * bar buttons, their menus and a spacer before them. A button or menu item
 * runs its tool action in the main window's action context, then tells the
 * window's listener. Windows give the parts back when they close.
 */
public class ToolManager
{
    private final ToolLoader loader;
    /** The parts handed out and not given back yet. */
    private final List issued = new ArrayList();

    /**
     * The tools are read from the loader each time a part is built, so tools loaded later show up
     * in later parts.
     */
    public ToolManager(ToolLoader loader)
    {
        this.loader = loader;
    }

    /**
     * Collects the actions whose PROJECT flag equals project, in tool order; null arrays and null
     * entries are skipped.
     */
    private List actions(boolean project)
    {
        List result = new ArrayList();
        for (Iterator t = loader.getTools().iterator(); t.hasNext();)
        {
            ToolAction[] actions = ((Tool) t.next()).getToolActions();
            for (int i = 0; actions != null && i < actions.length; i++)
                if (actions[i] != null && actions[i].hasFlag(ToolAction.Flag.PROJECT) == project)
                    result.add(actions[i]);
        }
        return result;
    }

    private List buttons(boolean project, ActionListener listener)
    {
        List result = new ArrayList();
        for (Iterator it = actions(project).iterator(); it.hasNext();)
        {
            ToolAction a = (ToolAction) it.next();
            // An action without a tool bar icon gets no button.
            if (a.getToolbarIcon() == null)
                continue;
            ToolbarButton b = new ToolbarButton(a.getToolbarLabel(), a.getToolbarHint(), a.getToolbarIcon());
            // The button itself is passed to the action as its highlight source.
            b.addActionListener(new Runner(a, b, listener));
            b.setVisible(a.showToolbarItem());
            // Stored on the button so that refresh can find the action again.
            b.putClientProperty(ToolAction.class, a);
            result.add(b);
        }
        // The whole list is recorded as a single part and must be given back as that list. Removal
        // uses List.equals, so two empty lists count as the same part.
        issued.add(result);
        return result;
    }

    /** Tool bar buttons of the tools' file actions. */
    public List createToolComponents(ActionListener listener)
    {
        return buttons(false, listener);
    }

    /** Tool bar buttons of the tools' project actions (shown on request). */
    public List createOptionalToolComponents(boolean show, ActionListener listener)
    {
        List result = buttons(true, listener);
        // This overrides the showToolbarItem visibility set in buttons(); refresh skips PROJECT
        // actions, so this setting lasts.
        for (Iterator it = result.iterator(); it.hasNext();)
            ((JComponent) it.next()).setVisible(show);
        return result;
    }

    /** A space that pushes the tool buttons that follow it to the end of the bar. */
    public JPanel createSpacer()
    {
        JPanel spacer = new JPanel(false);
        spacer.setOpaque(false);
        // A zero preferred size and a very large maximum let a layout that honours maximum sizes,
        // such as BoxLayout, give the spacer all the spare room.
        spacer.setPreferredSize(new Dimension(0, 0));
        spacer.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        issued.add(spacer);
        return spacer;
    }

    /** A menu of each tool's menu items. */
    public ListSupport createPluginMenu(ActionListener listener)
    {
        ListSupport menu = new ListSupport("");
        for (Iterator t = loader.getTools().iterator(); t.hasNext();)
        {
            Tool tool = (Tool) t.next();
            // Every tool gets a sub-menu, even a tool that has no menu items.
            ListSupport sub = new ListSupport(tool.getMenuName());
            ToolAction[] actions = tool.getToolActions();
            for (int i = 0; actions != null && i < actions.length; i++)
            {
                if (actions[i] == null || actions[i].getMenuName() == null)
                    continue;
                JMenuItem item = new JMenuItem(actions[i].getMenuName());
                // Menu items pass no highlight source.
                item.addActionListener(new Runner(actions[i], null, listener));
                item.setVisible(actions[i].showMenuItem());
                item.putClientProperty(ToolAction.class, actions[i]);
                sub.add(item);
            }
            menu.add(sub);
        }
        menu.setVisible(menu.getItemCount() > 0);
        issued.add(menu);
        return menu;
    }

    /** A menu of the tools' project actions. */
    public ListSupport createExtensionMenu(ActionListener listener)
    {
        ListSupport menu = new ListSupport("");
        for (Iterator it = actions(true).iterator(); it.hasNext();)
        {
            ToolAction a = (ToolAction) it.next();
            if (a.getMenuName() == null)
                continue;
            JMenuItem item = new JMenuItem(a.getMenuName());
            item.addActionListener(new Runner(a, null, listener));
            // These items are not tagged with their action, so refresh leaves their visibility as
            // it is.
            menu.add(item);
        }
        menu.setVisible(menu.getItemCount() > 0);
        issued.add(menu);
        return menu;
    }

    public void releaseComponents(List components)
    {
        // Removes the first part equal to the given one; a part that was never handed out is
        // ignored.
        issued.remove(components);
    }

    public void releaseSpacer(JPanel spacer)
    {
        issued.remove(spacer);
    }

    public void releasePluginMenu(ListSupport menu)
    {
        issued.remove(menu);
    }

    public void releaseExtensionMenu(ListSupport menu)
    {
        issued.remove(menu);
    }

    /** Shows and hides the parts handed out as their actions say now. */
    public void refresh()
    {
        // Parts are told apart by type: lists hold buttons, menus get their items updated, and
        // every component is repainted.
        for (Iterator it = issued.iterator(); it.hasNext();)
        {
            Object part = it.next();
            if (part instanceof List)
                for (Iterator b = ((List) part).iterator(); b.hasNext();)
                {
                    // Each element of a list part must be a JComponent, or the cast throws.
                    JComponent button = (JComponent) b.next();
                    ToolAction a = (ToolAction) button.getClientProperty(ToolAction.class);
                    // Project buttons keep the visibility their window gave them.
                    if (a != null && !a.hasFlag(ToolAction.Flag.PROJECT))
                        button.setVisible(a.showToolbarItem());
                }
            if (part instanceof JMenu)
                refreshItems((JMenu) part);
            if (part instanceof Component)
                ((Component) part).repaint();
        }
    }

    /** Shows and hides the tool actions' items under a menu as their actions say now. */
    private static void refreshItems(JMenu menu)
    {
        for (int i = 0; i < menu.getItemCount(); i++)
        {
            JMenuItem item = menu.getItem(i);
            // Sub-menus are walked recursively; items that carry no action keep their visibility.
            if (item instanceof JMenu)
                refreshItems((JMenu) item);
            else if (item != null && item.getClientProperty(ToolAction.class) != null)
                item.setVisible(((ToolAction) item.getClientProperty(ToolAction.class)).showMenuItem());
        }
    }

    /** The number of parts handed out and not given back. */
    int getIssuedCount()
    {
        return issued.size();
    }

    /** Runs a tool action, then tells the window's listener. */
    static class Runner implements ActionListener
    {
        final ToolAction action;
        final Highlightable source;
        final ActionListener listener;

        Runner(ToolAction action, Highlightable source, ActionListener listener)
        {
            this.action = action;
            this.source = source;
            this.listener = listener;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Without a window manager the action runs with a null context.
            WindowManager manager = WindowManager.getInstance();
            // The action runs before the listener, so the listener sees its effect.
            action.execute(manager == null ? null : manager.getActionContext(), source);
            if (listener != null)
                listener.actionPerformed(e);
        }
    }
}
