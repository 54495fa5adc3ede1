/*
 * Button model that reports itself pressed and inverts its armed state while its drag component is
 * both dragging and hovering; otherwise it defers to the default model.
 */
package unnamed;

import javax.swing.DefaultButtonModel;

class ToggleButtonModel extends DefaultButtonModel {
    final DragComponent dragComponent;

    ToggleButtonModel(DragComponent dragComponent) {
        this.dragComponent = dragComponent;
    }

    @Override
    public boolean isPressed() {
        // Both conditions are needed: a drag that is no longer hovering falls back to the stored
        // pressed state.
        if (DragComponent.isDragging(this.dragComponent) && DragComponent.isHovering(this.dragComponent)) {
            return true;
        } else {
            return super.isPressed();
        }
    }

    @Override
    public boolean isArmed() {
        if (DragComponent.isDragging(this.dragComponent) && DragComponent.isHovering(this.dragComponent)) {
            return !super.isArmed();
        } else {
            return super.isArmed();
        }
    }
}
