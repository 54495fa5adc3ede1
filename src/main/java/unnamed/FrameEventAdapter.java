/*
 * Frame state listener that ignores messages and stops. On start it has the theme source check for
 * changes, using the toolkit and config looked up by its front-end key.
 */
package unnamed;

class FrameEventAdapter implements FrameStateListener {
   final ThemeSource themeSource;

   FrameEventAdapter(ThemeSource themeSource) {
      this.themeSource = themeSource;
   }

   public void onMessage(int code, String message, String detail) {
   }

   public void onStop() {
   }

   public void onStart() {
      ThemeSource.detectChanges(this.themeSource, ConfigKey.getToolkit(this.themeSource.frontEndKey),
              ConfigKey.getConfig(this.themeSource.frontEndKey));
   }
}
