/*
 * Copies four flags from the action controller into their check-box menu items each time update is
 * called.
 */
package unnamed;

class SettingsSyncer implements Updatable {
    final MaskedCheckBoxMenuItem autoStepCB;
    final MaskedCheckBoxMenuItem autoResumeCB;
    final MaskedCheckBoxMenuItem smallStepsCB;
    final MaskedCheckBoxMenuItem suspendNewCB;
    final ActionController window;

    SettingsSyncer(ActionController window, MaskedCheckBoxMenuItem autoStepCB, MaskedCheckBoxMenuItem autoResumeCB, MaskedCheckBoxMenuItem smallStepsCB, MaskedCheckBoxMenuItem suspendNewCB) {
        this.window = window;
        this.autoStepCB = autoStepCB;
        this.autoResumeCB = autoResumeCB;
        this.smallStepsCB = smallStepsCB;
        this.suspendNewCB = suspendNewCB;
    }

    public void update() {
        autoStepCB.setSelected(this.window.autoStepEnabled);
        autoResumeCB.setSelected(this.window.autoResumeEnabled);
        smallStepsCB.setSelected(this.window.stepSizeEnabled);
        suspendNewCB.setSelected(this.window.spoolEnabled);
        // The small-steps item stays visible when there is no debug session; with a session, its
        // visibility follows supportsSmallSteps.
        smallStepsCB.setVisible(this.window.debugSession == null || this.window.debugSession.supportsSmallSteps());
    }
}
