package unnamed;

class HideGlassPaneTask implements Runnable {
   final RefreshOwner owner;

   HideGlassPaneTask(RefreshOwner refreshOwner) {
      owner = refreshOwner;
   }

   public void run() {
      owner.getGlassPane().setVisible(false);
   }
}
