/*
 * Data for ViewerPriorityData: canvas and sub-viewer flags fixed at construction, plus a Value and
 * a DebugContext that stay null until set and can be replaced at any time.
 */
package unnamed;

import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public class ViewerPriorityInfo implements ViewerPriorityData
{
	private boolean canvas;
	private boolean subViewer;
	private Value value;
	private DebugContext debugContext;
	
	public ViewerPriorityInfo(boolean canvas, boolean subViewer)
	{
		this.canvas = canvas;
		this.subViewer = subViewer;
	}
	
	public boolean isCanvas()
	{
		return canvas;
	}
	
	public boolean isSubViewer()
	{
		return subViewer;
	}
	
	public void setValue(Value value)
	{
		this.value = value;
	}
	
	public Value getValue()
	{
		return value;
	}
	
	public void setDebugContext(DebugContext context)
	{
		debugContext = context;
	}
	
	public DebugContext getDebugContext()
	{
		return debugContext;
	}

}
