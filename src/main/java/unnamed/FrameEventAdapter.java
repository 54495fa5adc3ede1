package unnamed;

class FrameEventAdapter implements FrameStateListener {
   final ThemeSource themeSource;

   FrameEventAdapter(ThemeSource themeSource) {
      this.themeSource = themeSource;
   }

   public void report(int code, String message, String detail) {
   }

   public void reset() {
   }

   public void refresh() {
      ThemeSource.access$2900(this.themeSource, ConfigKey._access$600(this.themeSource.configKey),
              ConfigKey._access$200(this.themeSource.configKey));
   }
}
