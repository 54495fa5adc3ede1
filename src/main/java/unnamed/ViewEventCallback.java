package unnamed;

public interface ViewEventCallback {

	public void handle(ViewTab tab, BufferedPanel viewEditor);
}
