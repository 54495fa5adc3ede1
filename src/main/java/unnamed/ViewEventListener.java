/*
 * Receives view change events and relays them to the desktop window. Resize, update and
 * refresh-all events act on the window directly on the calling thread. The other events read the
 * values they need from the event's view right away and queue a task carrying those values on the
 * Swing event thread, so the task works from a snapshot taken when the event arrived.
 */
package unnamed;

import java.util.List;

import javax.swing.SwingUtilities;

class ViewEventListener implements DataEventListener {
    final DropTargetHost window;

    ViewEventListener(DropTargetHost desktopWindow) {
        window = desktopWindow;
    }

    @Override
    public void onViewResized(ProfileChangeEvent event) {
        final BreakpointEditor view = event.getTarget();
        // The resize is applied to any view, but layout and controls are redone only when it is
        // the window's current view.
        window.applyViewResize(view, false);
        if (view == window.currentView) {
            window.updateViewLayout();
            window.updateViewControls();
        }
    }

    @Override
    public void onViewUpdated(ProfileChangeEvent event) {
        final BreakpointEditor view = event.getTarget();
        // A missing tooltip entry or display is skipped, and so is a missing edit dialog below.
        TooltipUtil tooltipEntry = (TooltipUtil) window.viewHolders
            .get(view);
        if (tooltipEntry != null && tooltipEntry.display != null) {
            tooltipEntry.display.refresh();
        }
        if (view == window.currentView) {
            window.refreshCurrentView();
        }
        TextEditDialog textEditor = (TextEditDialog) window.editDialogs
            .get(view);
        if (textEditor != null) {
            textEditor.updateTitle();
        }
    }

    @Override
    public void onSelectionChanged(ProfileChangeEvent viewEvent) {
        final BreakpointEditor sourceView = viewEvent.getTarget();
        // Candidates are fetched only when the event is selected; otherwise the task gets null.
        List candidates = viewEvent.isSelected() ? sourceView.getCandidates() : null;
        Labeled currentSelection = sourceView.getSelection();
        String selectionType = sourceView.getTypeName();
        SwingUtilities.invokeLater(new ApplySelectionTask(this, sourceView, candidates,
            currentSelection, selectionType));
    }

    @Override
    public void onViewersChanged(ProfileChangeEvent event) {
        final BreakpointEditor view = event.getTarget();
        // Viewers follow the same rule as candidates: they are read only when the event is
        // selected, else null is passed.
        List viewers = event.isSelected() ? view.getViewers() : null;
        SwingUtilities.invokeLater(new ViewerUpdateTask(this,
            view, viewers, event));
    }

    @Override
    public void onMessage(ProfileChangeEvent event) {
        final BreakpointEditor view = event.getTarget();
        String centerText = event.getName();
        boolean isError = view.isError();
        SwingUtilities.invokeLater(new DeferredMessage(this, centerText, isError, view));
    }

    @Override
    public void onStatusText(ProfileChangeEvent event) {
        String centerText = event.getName();
        // Status text needs no view, so only the event's name travels to the task.
        SwingUtilities.invokeLater(new ShowMessageTask2(this, centerText));
    }

    @Override
    public void onObjectValueChanged(ProfileChangeEvent event) {
        final BreakpointEditor view = event.getTarget();
        boolean isObjectValue = view.isObjectValue();
        SwingUtilities.invokeLater(new EnableTask(this, isObjectValue, view));
    }

    @Override
    public void onDescriptionChanged(ProfileChangeEvent event) {
        final BreakpointEditor view = event.getTarget();
        String viewText = view.getDescription();
        SwingUtilities.invokeLater(new DeferredCall2(this, viewText, view));
    }

    @Override
    public void onObjectStateChanged(ProfileChangeEvent event) {
        final BreakpointEditor view = event.getTarget();
        boolean isObject = view.isObject();
        boolean isNull = view.isNull();
        SwingUtilities.invokeLater(new MethodInvoker2(this, isObject, isNull, view));
    }

    /**
     * Only the view itself is captured here; what to refresh is left to the task.
     */
    public void onViewRefresh(ProfileChangeEvent event) {
        final BreakpointEditor view = event.getTarget();
        SwingUtilities.invokeLater(new RefreshViewTask(this, view));
    }

    @Override
    public void onRefreshAll(ProfileChangeEvent viewEvent) {
        // Runs immediately, not deferred through invokeLater.
        window.refreshViews();
    }
}
