/*
 * Captures the arguments of a PresentationListView updateGui call in final fields, so the call can
 * be deferred and then performed through the Runnable interface.
 */
package solsavo.viewer.presentation;

import java.util.List;

/**
Runnable that passes retrieved element data on to PresentationListView.updateGui.
*/
class GuiUpdateTask implements Runnable
{
    final int first;
    final BasicPresentationListView.ElementData[] displayElements;
    final List markers;
    final int len;
    final boolean isObjectList;
    final PresentationListView view;

    GuiUpdateTask(PresentationListView view, int first, BasicPresentationListView.ElementData[] displayElements,
                  List markers, int len, boolean isObjectList)
    {
        this.view = view;
        this.first = first;
        this.displayElements = displayElements;
        this.markers = markers;
        this.len = len;
        this.isObjectList = isObjectList;
    }

    public void run()
    {
        // Forwards the captured values unchanged and in constructor order; the view and array are
        // passed as given, not copied.
        view.updateGui(first, displayElements, markers, len, isObjectList);
    }
}
