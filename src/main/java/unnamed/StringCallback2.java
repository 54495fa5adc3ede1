package unnamed;

public interface StringCallback2 {

  void accept(String text);
}
