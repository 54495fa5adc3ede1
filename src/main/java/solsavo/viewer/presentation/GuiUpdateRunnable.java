/*
 * Runnable whose run() asks the viewer held by its owning GenericLinkedView to update its GUI.
 */
package solsavo.viewer.presentation;

class GuiUpdateRunnable implements Runnable
{
   final GenericLinkedView owner;
   GuiUpdateRunnable(GenericLinkedView owner) {
      this.owner = owner;
   }
   
   public void run() {
      owner.viewer.updateGui();
   }
}
