/*
 * Scrolls a view's list component so that the element at a stored index sits centred along the
 * view's main axis. It does nothing when the component or layout state is missing, or when no
 * scrolled rectangle is found.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;

import solsavo.viewer.Util;

class ScrollToIndexTask implements Runnable {
    final int index;
    final BasicPresentationListView view;

    ScrollToIndexTask(BasicPresentationListView view, int index) {
        this.view = view;
        this.index = index;
    }

    public void run() {
        if (this.view.listComponent != null && this.view.layoutState != null) {
            Rectangle elementRect = BasicPresentationListView.getElementRect(this.view, this.index);
            Rectangle scrolledRect = Util.getScrolledRect(this.view.listComponent);
            if (scrolledRect == null) {
                return;
            }
            // Grow the target rectangle so the element ends up centered in the visible area.
            int margin;
            // For example, a visible height of 300 and an element height of 40 give a margin of
            // 130, so a 300-high rectangle is requested; if the element is larger than the visible
            // area, the margin is not positive and the rectangle is left unchanged.
            if (this.view.showVertical()) {
                margin = (scrolledRect.height - elementRect.height) / 2;
                if (margin > 0) {
                    elementRect.y -= margin;
                    elementRect.height += 2 * margin;
                }
            } else {
                margin = (scrolledRect.width - elementRect.width) / 2;
                if (margin > 0) {
                    elementRect.x -= margin;
                    elementRect.width += 2 * margin;
                }
            }
            this.view.listComponent.scrollRectToVisible(elementRect);
        }
    }
}
