/*
 * Applies a viewer change for one BreakpointEditor to the TooltipUtil the window keeps for it,
 * then notifies DropTargetHost. Editors with no stored entry are ignored, and a null viewer list
 * keeps the existing items.
 */
package unnamed;

import java.util.List;

class ViewerUpdateTask implements Runnable
{
	final BreakpointEditor editor;
	final List viewers;
	final ProfileChangeEvent event;
	final ViewEventListener parent;

	ViewerUpdateTask(ViewEventListener parent, BreakpointEditor editor, List viewers, ProfileChangeEvent event)
	{
		this.parent = parent;
		this.editor = editor;
		this.viewers = viewers;
		this.event = event;
	}

	public void run()
	{
		TooltipUtil info = (TooltipUtil)
		    parent.window.viewHolders.get(editor);
		if (info == null)
			return;
		if(viewers != null)
			TooltipUtil.setItems(info, viewers);
		// Must be read before setSelection replaces the selection, or it would reflect the new
		// viewer.
		boolean debuggerWasInactive = TooltipUtil.getSelection(info) == null;
		TooltipUtil.setSelection(info, editor.getCurrentViewer());
		// The viewers-changed notice goes out only when this editor is the window's current view.
		if(editor == parent.window.currentView)
			DropTargetHost.viewersChanged(parent.window, info, event.isSelected());
		DropTargetHost.viewerChanged(parent.window, editor, debuggerWasInactive);
	}
}
