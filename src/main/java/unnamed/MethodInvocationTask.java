/*
 * Carries everything needed to set up a method invocation against a debug session and does that
 * setup when run. All values are captured once at construction. run reads the session's current
 * action controller, builds a Settings object from the captured values and that controller, then
 * asks the session to refresh its actions.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

class MethodInvocationTask implements Runnable {
    final Component locationRef;
    final List methodDataList;
    final MemberKind invokeType;
    final Object invokerObject;
    final String baseName;
    final String typeName;
    final OptionItem[] accessContextLabels;
    final int accessContextIndex;
    final OptionItem[] typeLabels;
    final int typeIndex;
    final DebugSession session;

    MethodInvocationTask(DebugSession session, Component locationRef, List methodDataList, MemberKind invokeType, Object invokerObject,
                         String baseName, String typeName, OptionItem[] accessContextLabels, int accessContextIndex, OptionItem[] typeLabels, int typeIndex) {
        this.session = session;
        this.locationRef = locationRef;
        this.methodDataList = methodDataList;
        this.invokeType = invokeType;
        this.invokerObject = invokerObject;
        this.baseName = baseName;
        this.typeName = typeName;
        this.accessContextLabels = accessContextLabels;
        this.accessContextIndex = accessContextIndex;
        this.typeLabels = typeLabels;
        this.typeIndex = typeIndex;
    }

    public void run() {
        ActionController controller = this.session.actionController;
        // The controller is read at run time, not at construction; if it is null then, nothing is
        // built and actions are not refreshed.
        if(controller != null) {
            // The new Settings object is not stored, so only the work its constructor does has any
            // effect.
            new Settings(this.locationRef, this.methodDataList, this.invokeType, this.session, this.invokerObject,
                    this.baseName, this.typeName, this.accessContextLabels, this.accessContextIndex, this.typeLabels,
                    this.typeIndex, controller);
            // Refresh comes after Settings is built, so the session sees whatever that
            // construction changed.
            this.session.refreshActions();
        }
    }
}
