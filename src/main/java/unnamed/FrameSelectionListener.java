/*
 * Keeps host.currentView in step with the owner's internal frame. Activation makes the owner's
 * model current unless it already is. Deactivation clears it only if it is still current. Closing
 * reports the model to DropTargetHost.frameClosed.
 */
package unnamed;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class FrameSelectionListener extends InternalFrameAdapter {
   final LabelPanelOwner owner;

   FrameSelectionListener(LabelPanelOwner owner) {
      this.owner = owner;
   }

   @Override
   public void internalFrameClosed(InternalFrameEvent event) {
      DropTargetHost.frameClosed(owner.host, LabelPanelOwner.modelOf(owner));
   }

   @Override
   public void internalFrameActivated(InternalFrameEvent event) {
      if (LabelPanelOwner.modelOf(owner) != owner.host.currentView) {
         DropTargetHost.activeFrameChanged(owner.host, LabelPanelOwner.modelOf(owner));
      }

   }

   @Override
   public void internalFrameDeactivated(InternalFrameEvent event) {
      // The check keeps deactivation from clearing a view that another frame has already made
      // current.
      if (LabelPanelOwner.modelOf(owner) == owner.host.currentView) {
         DropTargetHost.activeFrameChanged(owner.host, null);
      }

   }
}
