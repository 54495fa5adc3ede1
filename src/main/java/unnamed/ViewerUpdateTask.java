package unnamed;

import java.util.List;

class ViewerUpdateTask implements Runnable
{
	final BreakpointEditor editor;
	final List viewers;
	final ProfileChangeEvent event;
	final EditorChangeListener parent;

	ViewerUpdateTask(EditorChangeListener parent, BreakpointEditor editor, List viewers, ProfileChangeEvent event)
	{
		this.parent = parent;
		this.editor = editor;
		this.viewers = viewers;
		this.event = event;
	}

	public void run()
	{
		TooltipUtil info = (TooltipUtil)
		    parent.this$0.editorInfo.get(editor);
		if (info == null)
			return;
		if(viewers != null)
			TooltipUtil._access$9202(info, viewers);
		boolean debuggerWasInactive = TooltipUtil._access$4100(info) == null;
		TooltipUtil._access$4102(info, editor.getState());
		if(editor == parent.this$0.activeEditor)
			DropTargetHost.access$9300(parent.this$0, info, event.isSelected());
		DropTargetHost.access$8500(parent.this$0, editor, debuggerWasInactive);
	}
}
