/*
 * Supplies a name by returning the document window's layoutSettings value, read at each call.
 */
package unnamed;

class NameProvider implements NameSupplier {
    final unnamed.DocumentWindow window;

    NameProvider(unnamed.DocumentWindow documentWindow) {
        window = documentWindow;
    }

    public String getName() {
        return window.layoutSettings;
    }
}
