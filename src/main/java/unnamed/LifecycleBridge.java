package unnamed;

class LifecycleBridge implements Lifecycle {
   final Settings settings;

   LifecycleBridge(Settings owner) {
      settings = owner;
   }

   public void start() {
      settings.refreshArguments();
   }

   public void stop() {
      settings.dialog.dispose();
   }
}
