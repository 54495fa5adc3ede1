/*
 * On each start notification it rereads the user preferences. It pushes a changed editor list into
 * editorsView, and reapplies the display scale when the stored integer value differs from the
 * current scale, refreshing image sets and repainting every window. onStop and onMessage do
 * nothing.
 */
package unnamed;

//Listens for changes in the Preferences and causes UI updates
class SettingsRefresher implements FrameStateListener {
    final WindowManager windowManager;
     
    SettingsRefresher( WindowManager windowManagerX) {
        this.windowManager = windowManagerX;
     }

    public void onStart() {
        Preferences prefs = Preferences.getUserPrefs();
        
        String newEditor = prefs.getStringValue(92);
        // editorSetting is updated even when editorsView is null, so the next comparison starts
        // from the new value.
        if (!newEditor.equals(windowManager.editorSetting) && windowManager.editorsView != null)
            windowManager.editorsView.setSources(prefs.getList(92, false));
        windowManager.editorSetting = newEditor;
        
        double newScale = ColorUtils.getScale();
        // The current scale is truncated to int before the comparison, so a scale of 1.5 against a
        // stored 1 counts as unchanged and nothing is reapplied.
        int logicalFontSize = prefs.getIntValue(64);
        //re-apply the scale when the setting differs from the current one
        if ( logicalFontSize != (int)newScale ) {
            ColorUtils.setScale(logicalFontSize);
            ThemeSource.refreshImageSets();
            AwtSwingUtils.repaintAllWindows();
        }
    }                
    public void onStop() {}
    public void onMessage(int oldType, String file_code, String oldValue) {}
}
