package unnamed;

/**
 * Called by the class path scanner for each class file it finds in the
 * plug-in folders and jars: hands the class's full name to the tool loader,
 * and the scanner's error messages to the loader's message sink.
 */
class ToolClassHandler implements LaunchListener {
    final ToolLoader loader;

    ToolClassHandler(ToolLoader loader) {
        this.loader = loader;
    }

    public void handleArgs(String[] args) {
        loader.messageSink.accept(args);
    }

    /**
     * @param name the class file's name, or its path in a jar
     * @param packageName its package, or null
     * @param location the jar or class file
     */
    public void launch(String name, String packageName, String location, ClassLoader classLoader) {
        // Keeps the part after the last slash; with no slash lastIndexOf gives -1 and the whole
        // name stays. Example: "a/b/C" gives "C".
        String simpleName = name.substring(name.lastIndexOf('/') + 1);
        // With package "a.b" the class name is "a.b.C".
        String className = packageName == null ? simpleName : packageName + '.' + simpleName;
        loader.launch(className, location, null, classLoader);
    }
}
