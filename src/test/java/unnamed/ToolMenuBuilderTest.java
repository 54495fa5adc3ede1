/*
 * Tests how ToolMenuBuilder turns a Tool's actions into a Swing menu, and how ToolDataStore keeps
 * stored data apart for each project id. In the first test, two anonymous actions append their
 * menu name and context to the shared ran list when they execute. The test clicks the first menu
 * item, calls compile, applies conditions, and then clicks the third item, which ends in
 * closeWindows. The second test points AppDirectories at a fresh temp folder, then stores and
 * reads back values for two ids.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Test;

import solsavo.ResizableFlexWidthIcon;
import solsavo.Tool;
import solsavo.tool.AbstractToolAction;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.Highlightable;
import solsavo.tool.ProjectState;
import solsavo.tool.ToolAction;
import solsavo.tool.ToolState;

/** A plug-in tool's menu: its items run the tool's actions; a flagged action replaces compile. A tool's stored data is kept per project id. */
public class ToolMenuBuilderTest {

    /**
     * Each execute appends two entries, name then context, so the indices follow the order in
     * which actions ran: 0 and 1 for the first run, 2 and 3 for the next.
     */
    private final List ran = new ArrayList();

    /**
     * The shown value is what showMenuItem returns, which the test expects applyConditions to turn
     * into the item's visibility.
     */
    private ToolAction action(String name, EnumSet flags, final boolean shown) {
        return new AbstractToolAction(name, null, null, null, flags) {
            public void execute(ActionContext context, Highlightable source) {
                ran.add(getMenuName());
                ran.add(context);
            }

            public boolean showMenuItem() {
                return shown;
            }
        };
    }

    @Test
    public void menuItemsRunActionsAndCompileRunsTheFlaggedOne() throws Exception {
        // Count is unflagged and shown, while Build carries COMPILE and is hidden, so
        // getCompileAction is expected to return Build.
        final ToolAction[] actions = {action("Count", EnumSet.noneOf(ToolAction.Flag.class), true),
                action("Build", EnumSet.of(ToolAction.Flag.COMPILE), false)};
        final boolean[] closed = new boolean[1];
        Tool tool = new Tool() {
            public String getMenuName() { return "Counter"; }
            public ToolAction[] getToolActions() { return actions; }
            public List getCompilerEnvironments() { return null; }
            public void applyConditions(Conditions conditions) { }
            public ResizableFlexWidthIcon getStateIcon(ProjectState s, File f, boolean h) { return null; }
            public String getClasspath() { return null; }
            public String getDataId() { return "counter"; }
            public ToolState createState() { return null; }
            public void fileRemoved(Conditions c, File f, boolean h) { }
            public void closeWindows() { closed[0] = true; }
        };
        // Both providers return this null context, so the second entry of each run in ran is null.
        final ActionContext context = null;
        ContextProvider2 contexts = new ContextProvider2() {
            public ActionContext getPrimaryContext() { return context; }
            public ActionContext getSecondaryContext() { return context; }
        };
        ToolMenuBuilder builder = new ToolMenuBuilder(tool, contexts);
        assertEquals("Counter", builder.getMenu().getText());
        assertSame(actions[1], builder.getCompileAction());

        ((JMenuItem) builder.getMenu().getMenuComponent(0)).doClick();
        assertEquals("Count", ran.get(0));
        assertEquals(2, ran.size());
        builder.compile();
        // compile runs the flagged action, whose name lands at index 2 after the click's two
        // entries.
        assertEquals("Build", ran.get(2));

        builder.applyConditions(null);
        assertTrue(builder.getMenu().getMenuComponent(0).isVisible());
        // Component 1 is Build, whose showMenuItem returns false.
        assertFalse(builder.getMenu().getMenuComponent(1).isVisible());
        ((JMenuItem) builder.getMenu().getMenuComponent(2)).doClick();
        assertTrue(closed[0]);
    }

    /** A tool's stored data is kept apart for each project id. */
    @Test
    public void storedDataOfEachProjectIsItsOwn() throws Exception {
        File settings = Files.createTempDirectory("tooldata").toFile();
        // Sets the settings directory before the store is created.
        AppDirectories.initDirectories(settings.getAbsolutePath());
        ToolDataStore store = new ToolDataStore();
        // Both entries share the same class key and differ only in id, so each getData must return
        // its own value.
        store.storeData(ToolMenuBuilderTest.class, 5, "five");
        store.storeData(ToolMenuBuilderTest.class, 736, "seven hundred thirty-six");
        assertEquals("five", store.getData(ToolMenuBuilderTest.class, 5));
        assertEquals("seven hundred thirty-six", store.getData(ToolMenuBuilderTest.class, 736));
    }
}
