package unnamed;

public interface Prompter
{
  boolean isActive();
  void showMessage(ExportOptionsPanel panel, String message);
}
