package unnamed;

public interface Prompter
{
  boolean isActive();
  void showMessage(ExportOptionsPanel panel, String message);
  /** Does the panel's command {@code command} with the panel's find and replace texts and options. */
  void handleCommand(ExportOptionsPanel panel, String command);
}
