package unnamed;

public interface ExtendedHandler extends ChangeNotifier, EnumDefault {
}
