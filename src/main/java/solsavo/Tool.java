/*
 * Contract for a pluggable tool. It supplies a menu name, actions, compiler environments and a
 * classpath, creates its own state object, gives a state icon for a file, reacts to condition
 * changes and removed files, and closes its windows.
 */
package solsavo;

import java.io.File;
import java.util.List;

import solsavo.tool.Conditions;
import solsavo.tool.ProjectState;
import solsavo.tool.ToolAction;
import solsavo.tool.ToolState;

public interface Tool {

    public String getMenuName();

    public ToolAction[] getToolActions();

    public List getCompilerEnvironments();

    public void applyConditions(Conditions conditions);

    public ResizableFlexWidthIcon getStateIcon(ProjectState state, File file, boolean hierarchical);

    public String getClasspath();
    
    public String getDataId();

    public ToolState createState();

    public void fileRemoved(Conditions context, File file, boolean hierarchical);

    public void closeWindows();
}
