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
      ThemeSource.detectChanges(this.themeSource, ConfigKey._access$600(this.themeSource.frontEndKey),
              ConfigKey._access$200(this.themeSource.frontEndKey));
   }
}
