/*
 * Keeps a file name, visibility flag and index. onSource ignores its argument and queues the file
 * to be opened again with the stored values. onUpdate selects the stored index in the command
 * panel and then updates the panel.
 */
package unnamed;

class ReloadAction implements Listener
{
  private String name;
  private boolean visible;
  private int index;
  final WindowManager manager;

  ReloadAction(WindowManager initTransferable, String initName,
      boolean initState, int initDoc)
  {
    this.manager = initTransferable;
    this.name = initName;
    this.visible = initState;
    this.index = initDoc;
  }

  public void onSource(DataSource args) {
    WindowManager.queueOpenFile(this.name, this.visible, false,
        this.index);
  }

  public void onUpdate()
  {
    this.manager.commandPanel.select(this.index, false,
        false, false);

    this.manager.commandPanel.update();
  }
}
