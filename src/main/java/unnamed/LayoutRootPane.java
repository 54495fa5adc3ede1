/*
 * Root pane that takes its opacity from its owner and, when a viewer is selected, lets the host
 * lay out around that viewer's main panel.
 */
package unnamed;

import javax.swing.JRootPane;

/**
 * A root pane whose layout can be taken over by its host.
 */
class LayoutRootPane extends JRootPane
{
	final DropTargetHost host;
	final LabelPanelOwner owner;
	
	LayoutRootPane(LabelPanelOwner owner, DropTargetHost host)
	{
		super();
		this.owner = owner;
		this.host = host;
	}
	
	public boolean isOpaque()
	{
		return owner.isOpaque();
	}
	
	public void doLayout()
	{
		// Missing holder, hidden viewer, embedded owner or no active pane all fall back to
		// standard layout.
		if (LabelPanelOwner.viewHolderOf(owner) == null ||
				TooltipUtil.isViewerShown(LabelPanelOwner.viewHolderOf(owner)) == false ||
				LabelPanelOwner.isEmbedded(owner) ||
				owner.host.activePane == null)
		{
			super.doLayout();
			return;
		}
		
		if (LabelPanelOwner.isWrapped(owner))
		{
			super.doLayout();
			return;
		}
		DebugViewer viewer = TooltipUtil.getSelection(LabelPanelOwner.viewHolderOf(owner));
		if (viewer == null)
		{
			super.doLayout();
			return;
		}
		// A false result means the host did not lay out, so the default layout still runs.
		if (!DropTargetHost.layoutKeepingAnchor(owner.host, owner, viewer.getOwner().getMainPanel()))
			super.doLayout();
	}
}
