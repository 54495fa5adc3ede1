/*
 * Runnable that opens an ArgumentsDialog for a JDI type, positioned relative to a component, and
 * then asks the debug session to update its state. The dialog uses the session's current action
 * controller.
 */
package unnamed;

import com.sun.jdi.Type;

import java.awt.Component;
import java.util.List;

class DeferredOpenTask implements Runnable {

   final Component locationRef;
   final Type type;
   final String typeName;
   final List genericParams;
   final DebugSession debugSession;

   DeferredOpenTask(DebugSession debugSession, Component locationRef,
            Type type, String typeName, List genericParams) {
      this.debugSession = debugSession;
      this.locationRef = locationRef;
      this.type = type;
      this.typeName = typeName;
      this.genericParams = genericParams;
   }

   public void run() {
      final ActionController bridge = debugSession.actionController;
      // With no action controller, no dialog is built and updateState is not called.
      if (bridge == null) {
         return;
      }

      ArgumentsDialog display =
               new ArgumentsDialog(locationRef,
                  debugSession, type, typeName,
                  genericParams, bridge);
      debugSession.updateState();
   }
}
