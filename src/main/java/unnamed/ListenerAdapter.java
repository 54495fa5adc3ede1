package unnamed;

public abstract class ListenerAdapter implements ListenerContract {
  public void onOpen(StackTrace stackTrace) {
  }
  public void onClose(StackTrace stackTrace) {
  }

  public void onSave(StackTrace stackTrace) {
  }

  public void onLoad(StackTrace stackTrace) {
  }

  public void onChange(StackTrace stackTrace){
  }
}
