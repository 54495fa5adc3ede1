package unnamed;

import java.util.List;

import javax.swing.SwingUtilities;

class ViewEventListener implements DataEventListener {
    final DesktopWindow window;

    ViewEventListener(DesktopWindow desktopWindow) {
        window = desktopWindow;
    }

    @Override
    public void onViewResized(ViewEvent event) {
        final BreakpointEditor view = event.getTarget();
        window.applyViewResize(view, false);
        if (view == window.currentView) {
            window.updateViewLayout();
            window.updateViewControls();
        }
    }

    @Override
    public void onViewUpdated(ViewEvent event) {
        final BreakpointEditor view = event.getTarget();
        TooltipUtil tooltipEntry = (TooltipUtil) window.tooltipEntries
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
    public void onSelectionChanged(ViewEvent viewEvent) {
        final BreakpointEditor sourceView = viewEvent.getTarget();
        List candidates = viewEvent.isSelected() ? sourceView.getCandidates() : null;
        Labeled currentSelection = sourceView.getSelection();
        String selectionType = sourceView.getTypeName();
        SwingUtilities.invokeLater(new ApplySelectionTask(this, sourceView, candidates,
            currentSelection, selectionType));
    }

    @Override
    public void onViewersChanged(ViewEvent event) {
        final BreakpointEditor view = event.getTarget();
        List viewers = event.isSelected() ? view.getViewers() : null;
        SwingUtilities.invokeLater(new ViewerUpdateTask(this,
            view, viewers, event));
    }

    @Override
    public void onMessage(ViewEvent event) {
        final BreakpointEditor view = event.getTarget();
        String centerText = event.getName();
        boolean isError = view.isError();
        SwingUtilities.invokeLater(new DeferredMessage(this, centerText, isError, view));
    }

    @Override
    public void onStatusText(ViewEvent event) {
        String centerText = event.getName();
        SwingUtilities.invokeLater(new ShowMessageTask2(this, centerText));
    }

    @Override
    public void onObjectValueChanged(ViewEvent event) {
        final BreakpointEditor view = event.getTarget();
        boolean isObjectValue = view.isObjectValue();
        SwingUtilities.invokeLater(new EnableTask(this, isObjectValue, view));
    }

    @Override
    public void onDescriptionChanged(ViewEvent event) {
        final BreakpointEditor view = event.getTarget();
        String viewText = view.getDescription();
        SwingUtilities.invokeLater(new DeferredCall2(this, viewText, view));
    }

    @Override
    public void onObjectStateChanged(ViewEvent event) {
        final BreakpointEditor view = event.getTarget();
        boolean isObject = view.isObject();
        boolean isNull = view.isNull();
        SwingUtilities.invokeLater(new MethodInvoker2(this, isObject, isNull, view));
    }

    public void onViewRefresh(ViewEvent event) {
        final BreakpointEditor view = event.getTarget();
        SwingUtilities.invokeLater(new RefreshViewTask(this, view));
    }

    @Override
    public void onRefreshAll(ViewEvent viewEvent) {
        window.refreshViews();
    }
}
