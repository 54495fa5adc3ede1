/*
 * Supplies the window's layoutSettings as its name, reading the field on every call so later
 * changes are seen.
 */
package unnamed;

class ConfigNameSource implements NameSupplier {
    final DocumentWindow documentWindow;

    ConfigNameSource(DocumentWindow documentWindow) {
        this.documentWindow = documentWindow;
    }

    public String getName() {
        return this.documentWindow.layoutSettings;
    }
}
