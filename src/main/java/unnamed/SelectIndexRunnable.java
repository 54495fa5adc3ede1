package unnamed;

class SelectIndexRunnable implements Runnable {
   private int index; final FileBrowserPanel panel;


   SelectIndexRunnable(FileBrowserPanel browserPanel, int selectedIndex) {
      panel = browserPanel;
      index = selectedIndex;
   }

   public void run() {
      panel.fileList.setSelectedIndex(index);
   }
}
